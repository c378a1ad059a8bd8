/*
 * Settings screen: it shows the app version and routes each row to a destination. The privacy and
 * agreement rows open bundled HTML files in WebViewActivity through its "url" extra. The rate row
 * and the contact row start external apps from URIs and show a toast if starting them throws.
 */
package com.lantetia.wheelsurf.tt;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.lantetia.wheelsurf.util.PackageUtils;
import com.lantetia.wheelsurf.util.ToastUtils;
import com.qiyinruanjian.jieyan.R;

public class SetActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_version;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set;
    }

    @Override
    protected void initView() {
        super.initView();
        ImmersionBar.with(this).statusBarDarkFont(false).init();
        tv_version = find(R.id.tv_version);
        find(R.id.iv_back).setOnClickListener(this);
        find(R.id.tv_about).setOnClickListener(this);
        find(R.id.tv_private).setOnClickListener(this);
        find(R.id.tv_xy).setOnClickListener(this);
        find(R.id.give_star).setOnClickListener(this);
        // The version label comes from PackageUtils for this app's own package.
        tv_version.setText(PackageUtils.getAppVersionName(context));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_private:
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", "file:///android_asset/webpage/private_t.html");
                context.startActivity(intent);
                break;
            case R.id.tv_xy:
                Intent intent2 = new Intent(context, WebViewActivity.class);
                intent2.putExtra("url", "file:///android_asset/webpage/protocol.html");
                context.startActivity(intent2);
                break;
            case R.id.give_star:
                try {
                    // The market: scheme needs an installed app store. If none handles it,
                    // startActivity throws and the catch below shows the toast.
                    Uri uri = Uri.parse("market://details?id=com.qiyinruanjian.jieyan");
                    Intent intent3 = new Intent(Intent.ACTION_VIEW, uri);
                    // FLAG_ACTIVITY_NEW_TASK starts the store in its own task instead of this
                    // app's stack.
                    intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent3);
                } catch (Exception e) {
                    Toast.makeText(SetActivity.this, "打开失败,请先安装应用商店!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_about://联系我们
                try {
                    //跳转到qq
                    Intent intent3 = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789"));
                    startActivity(intent3);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(SetActivity.this, "你还没有安装手机QQ，请先安装");
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

/*
 * Builds a shareable smoking summary from the "year", "number" and "price" extras and can export
 * it as an image. initView computes total cigarettes, cost and estimated lost life, and highlights
 * the numbers in red. doShare opens a dialog, renders the container view to a file once, caches
 * its content URI and shares it as an image. The title bar is hidden during capture and shown
 * again in onPause and onResume.
 */
package com.lantetia.wheelsurf.tt;

import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.gyf.immersionbar.ImmersionBar;
import com.lantetia.wheelsurf.Util;
import com.lantetia.wheelsurf.util.DoublePreciseUtils;
import com.lantetia.wheelsurf.util.Share2;
import com.lantetia.wheelsurf.util.ShareContentType;
import com.lantetia.wheelsurf.view.ShareDialog;
import com.qiyinruanjian.jieyan.R;

import java.io.File;
import java.text.DecimalFormat;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout container;
    private RelativeLayout rl_title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected void initView() {
        super.initView();
        ImmersionBar.with(this).statusBarDarkFont(false).init();
        // Missing extras default to 0, which makes every figure 0 and the lost time "0分钟".
        int year = getIntent().getIntExtra("year", 0);
        int number = getIntent().getIntExtra("number", 0);
        float price = getIntent().getFloatExtra("price", 0);
        TextView desc = find(R.id.desc);
        TextView z1 = find(R.id.z1);
        ImageView z2 = find(R.id.z2);
        // Tapping either view closes the screen with no exit animation.
        z1.setOnClickListener(v -> {
            finish();
            overridePendingTransition(0, 0);
        });
        z2.setOnClickListener(v -> {
            finish();
            overridePendingTransition(0, 0);
        });
        //设置长按也响应该点击事件
        z1.setOnLongClickListener(v -> {
            finish();
            overridePendingTransition(0, 0);
            return false;
        });
        z2.setOnLongClickListener(v -> {
            finish();
            overridePendingTransition(0, 0);
            return false;
        });
        rl_title = find(R.id.rl_title);
        container = findViewById(R.id.fl_container);
        // Years times 365 days times cigarettes a day. For example, 2 years at 10 a day gives
        // 7300.
        int total = year * 365 * number;
        find(R.id.iv_back).setOnClickListener(this);
        find(R.id.tv_share).setOnClickListener(v -> doShare());
        // Cost assumes 20 cigarettes per pack at the given pack price, truncated to int. For
        // example, 7300 / 20 × 15 = 5475.
        String text = "不知不觉您已经抽烟" + year + "年了，\n" + "预计抽烟" + total + "支，" +
                "\n因为抽烟花费了约" + (int) (total / 20.0f * price) + "元，\n" +
                "以抽一支烟减少11分钟推算，大概减少了" + getLostTime(total) +
                "的寿命。\n【数据仅供参考】";
        SpannableString spString = new SpannableString(text);
        // Each span starts after a marker word and ends after the first unit sign. Here the range
        // covers the year digits plus "年". This depends on "抽烟", "年", "支" and "元" first appearing
        // at the figures they mark.
        spString.setSpan(new ForegroundColorSpan(Color.parseColor("#DC0E0E")), text.indexOf("抽烟") + 2, text.indexOf("年") + 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spString.setSpan(new ForegroundColorSpan(Color.parseColor("#DC0E0E")), text.indexOf("预计抽烟") + 4, text.indexOf("支") + 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spString.setSpan(new ForegroundColorSpan(Color.parseColor("#DC0E0E")), text.indexOf("约") + 1, text.indexOf("元") + 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The last "了" is in "大概减少了" and the last "的" is in "的寿命", because the lost-time units
        // contain neither character. The span covers exactly the lost-time string.
        spString.setSpan(new ForegroundColorSpan(Color.parseColor("#DC0E0E")), text.lastIndexOf("了") + 1, text.lastIndexOf("的"),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        desc.setText(spString);

    }

    private void doShare() {
        ShareDialog dialog = new ShareDialog(context);
        dialog.setClick(new ShareDialog.Click() {
            @Override
            public void ok() {
                // The title bar is hidden before rendering the view to an image. onPause and
                // onResume make it visible again.
                rl_title.setVisibility(View.GONE);
                dialog.dismiss();
                // The image is made only on the first share. Later shares in this activity reuse
                // the same URI.
                if (uri == null) {
                    File file = Util.INSTANCE.viewToLocalFile(ShareActivity.this, container, "我的统计_" + System.currentTimeMillis());
                    // The authority must match a FileProvider declared for the app, or
                    // getUriForFile throws.
                    uri = FileProvider.getUriForFile(ShareActivity.this, "com.qiyinruanjian.jieyan.fileprovider", file);
                }
                Share2.Builder builder = new Share2.Builder(ShareActivity.this)
                        .setContentType(ShareContentType.IMAGE)
                        .setShareFileUri(uri).setShareToComponent("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI")
                        .setTitle("分享至");
                builder.build().shareBySystem();
            }

            @Override
            public void cancel() {
                rl_title.setVisibility(View.GONE);
                dialog.dismiss();
                if (uri == null) {
                    File file = Util.INSTANCE.viewToLocalFile(ShareActivity.this, container, "我的统计_" + System.currentTimeMillis());
                    uri = FileProvider.getUriForFile(ShareActivity.this, "com.qiyinruanjian.jieyan.fileprovider", file);
                }
                Share2.Builder builder = new Share2.Builder(ShareActivity.this)
                        .setContentType(ShareContentType.IMAGE)
                        .setShareFileUri(uri)
                        .setTitle("分享至");
                builder.build().shareBySystem();
            }
        });
        dialog.show();
    }

    /**
     * The pattern keeps at most one decimal and drops a trailing zero, so 2.0 prints as "2" and
     * 1.859 as "1.9".
     */
    private final DecimalFormat dec = new DecimalFormat("#.#");

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (rl_title != null) {
            rl_title.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (rl_title != null) {
            rl_title.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This holds the cached image URI, which is null until the first share.
     */
    private Uri uri = null;

    //计算减少寿命
    private String getLostTime(int all) {
        String msg = "0秒";
        // Eleven minutes per cigarette. For example, 7300 cigarettes give 80300 minutes.
        int mul = (int) DoublePreciseUtils.mul(all, 11);
        if (mul < 60) {
            msg = dec.format((float) mul) + "分钟";
        } else if (mul < (24 * 60)) {
            msg = dec.format((mul / 60.0f)) + "小时";
        } else if (mul > (24 * 60) && mul < (43200)) {
            msg = dec.format((mul / 60.0f / 24f)) + "天";
        } else if (mul > (43200) && mul < (12 * 43200)) {
            msg = dec.format((mul / 60.0f / 24f / 30f)) + "个月";
        } else if (mul > (12 * 43200)) {
            msg = dec.format((mul / 60.0f / 24f / 30f / 12f)) + "年";
        }
        return msg;
    }
}

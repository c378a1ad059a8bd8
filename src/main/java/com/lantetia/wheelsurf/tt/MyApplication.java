/*
 * Sets up the process: onCreate stores the instance in a static field, starts the toast helper and
 * MMKV, pre-initializes Umeng, and loads the "good" flag from MMKV. The rest of the setup, in
 * init, runs at startup only when the isPrivate preference is non-empty. init is public and
 * static, so it can also be called from elsewhere with any Context.
 */
package com.lantetia.wheelsurf.tt;

import android.app.Application;
import android.content.Context;

import cn.bmob.v3.Bmob;

import com.lantetia.wheelsurf.HttpUtil;
import com.lantetia.wheelsurf.util.ToastUtils;
import com.lantetia.wheelsurf.util.PreferencesUtils;
import com.qiyinruanjian.jieyan.R;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

public class MyApplication extends Application {

    /**
     * Set in onCreate; getInstance creates a plain instance only if it is called before that.
     */
    public static MyApplication application;
    public static boolean good;
    public static String price="4.98";

    public static MyApplication getInstance() {
        if (application == null) application = new MyApplication();
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        ToastUtils.init(this);
        MMKV.initialize(this);
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "umeng");
        // Defaults to false when MMKV has no "good" key.
        good = MMKV.defaultMMKV().decodeBool("good",false);
        // Returns early while isPrivate is empty, so price fetch, analytics, sharing and Bmob
        // setup wait until init is called.
        if (PreferencesUtils.getString(this, PreferencesUtils.isPrivate, "").isEmpty()) return;
        init(this);
    }

    public static void init(Context context) {
        HttpUtil.getPrice();
        // Full Umeng initialization follows the preInit done in onCreate, with legacy automatic
        // page tracking set next.
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", "lantetia", UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
        // The WeChat file provider authority is the package name plus ".fileprovider", which must
        // match the provider that the app declares.
        PlatformConfig.setWXFileProvider(context.getPackageName() + ".fileprovider");
        PlatformConfig.setWeixin(context.getString(R.string.wx_app_id), context.getString(R.string.wx_app_key));
        Bmob.initialize(context, context.getString(R.string.bmob_app_key));
    }
}

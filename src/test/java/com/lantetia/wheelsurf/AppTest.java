package com.lantetia.wheelsurf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.lantetia.wheelsurf.tt.MainActivity;
import com.lantetia.wheelsurf.tt.MyApplication;
import com.lantetia.wheelsurf.util.PreferencesUtils;
import com.qiyinruanjian.jieyan.R;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.bmob.v3.Bmob;

/**
 * Base of the app's tests. Robolectric makes MyApplication anew for each test; the statics that
 * outlive it (the event bus, the served folders, the record list, the fetched price, the payment's
 * answer) are reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;

    @Before
    public void resetApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // FileProvider keeps the folders it serves, which Robolectric makes anew for each test
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        MainActivity.mList = null;
        MyApplication.price = "4.98";
        PayUtil.answer = 0;
    }

    /** The privacy policy was accepted on an earlier launch. */
    protected void accepted() {
        PreferencesUtils.putString(app, PreferencesUtils.isPrivate, "1");
    }

    /** Forgets what an earlier MyApplication.init gave the analytics and backend stand-ins. */
    protected static void forgetInit() {
        UMConfigure.initialized = false;
        PlatformConfig.weixinId = null;
        Bmob.appKey = null;
    }

    /** MyApplication.init ran: the stand-ins hold the app's own keys. */
    protected void assertInitDone() {
        assertTrue(UMConfigure.initialized);
        assertEquals(app.getString(R.string.wx_app_id), PlatformConfig.weixinId);
        assertEquals(app.getString(R.string.bmob_app_key), Bmob.appKey);
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get();
        idle();
        return activity;
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent());
    }

    protected MainActivity startMain() {
        accepted();
        return start(MainActivity.class);
    }

    /** Starts the activity that `from` asked for, which must be of class cls. */
    protected <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Lets the main looper's clock run on, which runs what was posted with a delay. */
    protected static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }
}

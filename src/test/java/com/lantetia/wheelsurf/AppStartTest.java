/*
 * Walks through a first launch: WelcomeActivity opens with the privacy policy and leaves the
 * analytics setup undone. Accepting stores the consent flag and a start time, runs the app's init,
 * and starts MainActivity with four pages and the first tab selected. After that the welcome
 * screen finishes.
 */
package com.lantetia.wheelsurf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lantetia.wheelsurf.tt.MainActivity;
import com.lantetia.wheelsurf.tt.WelcomeActivity;
import com.lantetia.wheelsurf.util.PreferencesUtils;
import com.qiyinruanjian.jieyan.R;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AppStartTest extends AppTest {

    @Test
    public void firstLaunchShowsPolicyAndAcceptingOpensMainWithFourTabs() {
        // Values left by an earlier test's init are cleared, so the asserts can tell whether this
        // launch sets them.
        forgetInit();
        // Taken before launch, so a Smokeless time written on acceptance must be at least this.
        long before = System.currentTimeMillis();
        WelcomeActivity welcome = start(WelcomeActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(UMConfigure.initialized);
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("1", PreferencesUtils.getString(app, PreferencesUtils.isPrivate));
        assertTrue(PreferencesUtils.getLong(app, PreferencesUtils.Smokeless, 0) >= before);
        assertInitDone();
        MainActivity main = next(welcome, MainActivity.class);
        assertEquals(4, ((ViewPager) main.findViewById(R.id.main_viewpager)).getAdapter().getCount());
        assertEquals("首页", ((TextView) main.findViewById(R.id.tv_tab1)).getText().toString());
        assertTrue(main.findViewById(R.id.tv_tab1).isSelected());
        // The finishing check waits until the main looper's clock has run 200 ms on, so work the
        // welcome screen posted with a delay up to then has run.
        idle(200);
        assertTrue(welcome.isFinishing());
    }
}

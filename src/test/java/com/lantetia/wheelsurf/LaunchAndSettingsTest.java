/*
 * Drives launch, the main screen and the settings and web pages through Robolectric with AppTest
 * helpers. WelcomeActivity either shows the privacy dialog, whose decline must store nothing, or,
 * after accepted(), skips it and hands over to MainActivity. The main screen's tabs, its reload of
 * the static record list on event 102 and its double back press are checked. Then SetActivity's
 * links into WebViewActivity are followed, and that screen's back controls are checked against the
 * WebView history.
 */
package com.lantetia.wheelsurf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lantetia.wheelsurf.eventbus.EventBusUtil;
import com.lantetia.wheelsurf.eventbus.EventMessage;
import com.lantetia.wheelsurf.fragment.knowledgeFragment;
import com.lantetia.wheelsurf.tt.MainActivity;
import com.lantetia.wheelsurf.tt.MyApplication;
import com.lantetia.wheelsurf.tt.SetActivity;
import com.lantetia.wheelsurf.tt.WebViewActivity;
import com.lantetia.wheelsurf.tt.WelcomeActivity;
import com.lantetia.wheelsurf.util.PreferencesUtils;
import com.qiyinruanjian.jieyan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LaunchAndSettingsTest extends AppTest {

    @Test
    public void decliningStoresNothingClosesAndAsksAgain() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        // Tapping the latest dialog's cancel view is the decline path.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        idle(200);
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        // A decline writes nothing: the private flag reads null, and the Smokeless long returns
        // the -1 default passed in.
        assertNull(PreferencesUtils.getString(app, PreferencesUtils.isPrivate));
        assertEquals(-1, PreferencesUtils.getLong(app, PreferencesUtils.Smokeless, -1));
        start(WelcomeActivity.class);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void laterLaunchRunsInitInApplicationAndOpensMainAfterASecond() {
        accepted();
        // forgetInit() and assertInitDone() bracket a direct onCreate() call, so the application
        // alone does the init once consent is stored.
        forgetInit();
        ((MyApplication) app).onCreate();
        assertInitDone();
        WelcomeActivity welcome = start(WelcomeActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
        // Idling 900 then 100 pins the handover to the one-second mark: nothing is started after
        // 900, and MainActivity is started after 1000.
        idle(900);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        idle(100);
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        idle(200);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void tabsShowTheirPageAndMarkOnlyThemselves() {
        MainActivity main = startMain();
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        int[] tabs = {R.id.tv_tab1, R.id.tv_tab2, R.id.tv_tab3, R.id.tv_tab4};
        // Tabs are clicked out of order, so each click leaves a different page. Each time the
        // pager index equals the tab index and only that tab is selected.
        for (int i : new int[]{3, 1, 2, 0}) {
            main.findViewById(tabs[i]).performClick();
            idle();
            assertEquals(i, pager.getCurrentItem());
            for (int j = 0; j < 4; j++) assertEquals(i == j, main.findViewById(tabs[j]).isSelected());
        }
        main.findViewById(R.id.tv_tab4).performClick();
        idle();
        // The fourth page is a knowledgeFragment, and its left edge matching the pager's scroll
        // offset shows it is the page in view.
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(3);
        assertTrue(page instanceof knowledgeFragment);
        assertEquals(pager.getScrollX(), page.getView().getLeft());
    }

    @Test
    public void recordsAreLoadedAndReloadedOnEvent102() {
        PreferencesUtils.putString(app, PreferencesUtils.allData, "[{\"ID\":1,\"type\":1,\"count\":2}]");
        startMain();
        assertEquals(1, MainActivity.mList.size());
        assertEquals(2, MainActivity.mList.get(0).getCount());
        PreferencesUtils.putString(app, PreferencesUtils.allData, "[{\"ID\":1,\"type\":1,\"count\":2},{\"ID\":2,\"type\":2,\"price\":20}]");
        // Code 102 makes the screen read the rewritten JSON again, so the priced record appears at
        // index 1.
        EventBusUtil.post(new EventMessage<>(102));
        assertEquals(2, MainActivity.mList.size());
        assertEquals(20, MainActivity.mList.get(1).getPrice());
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() {
        MainActivity main = startMain();
        // The first press only toasts; a second press with no time advanced in between finishes
        // the activity.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsShowVersionOpenPagesAndReportMissingApps() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.iv_set).performClick();
        SetActivity set = next(main, SetActivity.class);
        assertEquals("1.1", ((TextView) set.findViewById(R.id.tv_version)).getText().toString());
        // Each row pairs a view id, held as a string, with the asset page it must open.
        String[][] pages = {{"" + R.id.tv_private, "private_t.html"}, {"" + R.id.tv_xy, "protocol.html"}};
        for (String[] page : pages) {
            set.findViewById(Integer.parseInt(page[0])).performClick();
            Intent intent = shadowOf(set).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("file:///android_asset/webpage/" + page[1], intent.getStringExtra("url"));
            // Opening the asset throws if the page is not packaged.
            app.getAssets().open("webpage/" + page[1]).close();
        }
        // With checkActivities(true), starting an intent that no installed activity resolves
        // throws, so both the store and QQ links end in their not-installed toasts.
        shadowOf(app).checkActivities(true);
        set.findViewById(R.id.give_star).performClick();
        assertEquals("打开失败,请先安装应用商店!", ShadowToast.getTextOfLatestToast());
        set.findViewById(R.id.tv_about).performClick();
        assertEquals("你还没有安装手机QQ，请先安装", ShadowToast.getTextOfLatestToast());
        set.findViewById(R.id.iv_back).performClick();
        assertTrue(set.isFinishing());
    }

    @Test
    public void webViewLoadsTheUrlShowsTitleAndStepsBack() {
        String url = "file:///android_asset/webpage/protocol.html";
        WebViewActivity web = start(WebViewActivity.class, new Intent().putExtra("url", url));
        WebView view = web.findViewById(R.id.wv_webview);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // A title reported through the chrome client is copied into the title view.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "用户协议");
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.title)).getText().toString());
        shadowOf(view).pushEntryToHistory(url);
        shadowOf(view).pushEntryToHistory("file:///android_asset/webpage/private_t.html");
        // With two history entries, the first back tap steps the WebView back instead of
        // finishing, which leaves no earlier entry.
        web.findViewById(R.id.iv_back).performClick();
        assertFalse(web.isFinishing());
        assertFalse(view.canGoBack());
        // With no history left, the same tap finishes the activity.
        web.findViewById(R.id.iv_back).performClick();
        assertTrue(web.isFinishing());
        WebViewActivity other = start(WebViewActivity.class, new Intent().putExtra("url", url));
        other.findViewById(R.id.iv_back2).performClick();
        assertTrue(other.isFinishing());
    }
}

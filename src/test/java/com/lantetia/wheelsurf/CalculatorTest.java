/*
 * Drives the lifetime calculator through the app. MainActivity opens CalculateActivity, whose
 * confirm checks three fields and shows PayDialog instead of the summary until a purchase is
 * recorded. Once paid, confirm starts ShareActivity, whose summary and both share paths are
 * checked. A local HttpServer, set as the HTTP proxy, answers the price and news fetches, and
 * PayUtil.answer decides the payment's outcome: 0 leaves the purchase unpaid and 1 pays it.
 */
package com.lantetia.wheelsurf;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantetia.wheelsurf.tt.CalculateActivity;
import com.lantetia.wheelsurf.tt.MainActivity;
import com.lantetia.wheelsurf.tt.MyApplication;
import com.lantetia.wheelsurf.tt.ShareActivity;
import com.lantetia.wheelsurf.tt.WebViewActivity;
import com.lantetia.wheelsurf.tt.WelcomeActivity;
import com.lantetia.wheelsurf.view.ShareDialog;
import com.qiyinruanjian.jieyan.R;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import cn.bmob.v3.BmobUser;

/** Lifetime calculator, the purchase check before it, its shared summary, fetched price, news link. */
public class CalculatorTest extends AppTest {
    /**
     * The server and the proxy port it replaced; stopServer puts both back.
     */
    private HttpServer server;
    private String port;
    /**
     * Counts answered requests, 404s included, so a test can wait until every fetch it expects has
     * been served.
     */
    private final AtomicInteger hits = new AtomicInteger();

    /** Answers proxy requests for the app's fixed pages: URL -> body, or a 404 where none. */
    private void serve(Map<String, String> pages) throws Exception {
        // Port 0 lets the system pick a free port. The server is then named as the HTTP proxy, so
        // plain-http requests for any host reach it with the full URL as the request URI, which is
        // the map's key.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String body = pages.get(ex.getRequestURI().toString());
            byte[] b = (body == null ? "" : body).getBytes(UTF_8);
            // An unknown URL gets 404 with no body (-1 means no response body); a known one gets
            // 200 with its exact byte length.
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : b.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(b);
            }
            // Counted after the body is written, so a count that has been reached means those
            // responses are complete.
            hits.incrementAndGet();
        });
        server.start();
        // The previous port is kept so that it can be restored after the test.
        port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // Tests that never called serve have nothing to stop.
        if (server == null) return;
        server.stop(0);
        System.setProperty("http.proxyPort", port);
    }

    /**
     * Polls done every 20 ms for up to 10 s and fails with "timed out" after that. Each round runs
     * the main looper, so results the background fetches posted to it get applied.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * Opens the calculator from the given entry on the home page, with the policy already
     * accepted.
     */
    private CalculateActivity calculator(int entry) {
        MainActivity main = startMain();
        main.findViewById(entry).performClick();
        return next(main, CalculateActivity.class);
    }

    private static void type(Activity a, String year, String number, String price) {
        ((EditText) a.findViewById(R.id.year)).setText(year);
        ((EditText) a.findViewById(R.id.number)).setText(number);
        ((EditText) a.findViewById(R.id.price)).setText(price);
    }

    /** Types the three values and taps confirm; returns the toast shown, or null. */
    private static String confirm(Activity a, String year, String number, String price) {
        // The toast record is cleared first, so a confirm that shows no toast returns null rather
        // than an earlier text.
        ShadowToast.reset();
        type(a, year, number, price);
        a.findViewById(R.id.tv_confirm2).performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void tap(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    /** A calculator on which the purchase went through: the test makes the payment answer paid. */
    private CalculateActivity paid() {
        // Any valid values reach the purchase check. With answer 1 the ok tap pays, and the
        // calculator stays open for further confirms.
        CalculateActivity calc = calculator(R.id.action0);
        confirm(calc, "1", "1", "1");
        PayUtil.answer = 1;
        tap(ShadowDialog.getLatestDialog(), R.id.tv_ok);
        return calc;
    }

    /**
     * The controller is returned, not only the activity, so a test can drive the lifecycle, e.g.
     * pause and resume.
     */
    private ActivityController<ShareActivity> share(Activity calc, String year, String number, String price) {
        confirm(calc, year, number, price);
        Intent intent = shadowOf(calc).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ShareActivity> c = Robolectric.buildActivity(ShareActivity.class, intent).setup();
        idle();
        return c;
    }

    /** The summary's red parts. */
    private static List<String> reds(Activity share) {
        // Every span must have the summary's red colour; the text each covers is returned in the
        // order getSpans gives them.
        Spanned s = (Spanned) ((TextView) share.findViewById(R.id.desc)).getText();
        List<String> out = new ArrayList<>();
        for (ForegroundColorSpan span : s.getSpans(0, s.length(), ForegroundColorSpan.class)) {
            assertEquals(0xFFDC0E0E, span.getForegroundColor());
            out.add(s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString());
        }
        return out;
    }

    /**
     * The resource id the image's drawable was made from, which tells which badge picture is
     * showing.
     */
    private static int image(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void calculatorFromHomeKeyboardActionConfirmsToThePurchaseCheck() {
        // Opened from the home page's other entry, iv_action. The keyboard's done action on the
        // price field acts like confirm.
        CalculateActivity calc = calculator(R.id.iv_action);
        type(calc, "2", "10", "25");
        ((EditText) calc.findViewById(R.id.price)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void calculatorNamesTheFieldToMend() {
        // The checks go in field order: empty years, then empty daily count, then bad prices; a
        // fractional year or daily count gets the general number message. None of these inputs
        // reaches PayDialog.
        CalculateActivity calc = calculator(R.id.action0);
        assertEquals("请输入吸烟年数", confirm(calc, "", "", ""));
        assertEquals("请输入日均吸烟数(支)", confirm(calc, "2", "", ""));
        // Empty, a lone dot, zero and a malformed number are all refused with the price message.
        // The price is the assertion's message, so a failing case is named.
        for (String price : new String[]{"", ".", "0", "0.0", "1.2.3"}) {
            assertEquals(price, "请输入香烟价格", confirm(calc, "2", "10", price));
        }
        assertEquals("请输入正确的数字", confirm(calc, "1.5", "10", "25"));
        assertEquals("请输入正确的数字", confirm(calc, "2", "2.5", "25"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof PayDialog);
    }

    @Test
    public void purchaseCheckShowsPayDialogAndOpensOnlyOncePaid() {
        CalculateActivity calc = calculator(R.id.action0);
        confirm(calc, "2", "10", "25");
        Dialog pay = ShadowDialog.getLatestDialog();
        // The title shows MyApplication.price, which AppTest resets to 4.98; the red part of the
        // description is its first sentence.
        assertEquals("解锁寿命计算，仅需4.98元", ((TextView) pay.findViewById(R.id.title)).getText().toString());
        Spanned desc = (Spanned) ((TextView) pay.findViewById(R.id.desc)).getText();
        ForegroundColorSpan red = desc.getSpans(0, desc.length(), ForegroundColorSpan.class)[0];
        assertEquals(0xFFDC0E0E, red.getForegroundColor());
        assertEquals("本功能为一次性收费，", desc.subSequence(desc.getSpanStart(red), desc.getSpanEnd(red)).toString());
        // Closing dismisses the dialog and starts nothing.
        tap(pay, R.id.close);
        assertFalse(pay.isShowing());

        // With answer still 0, ok shows the login toast, leaves good false and starts nothing.
        confirm(calc, "2", "10", "25");
        tap(ShadowDialog.getLatestDialog(), R.id.tv_ok);
        assertTrue(ShadowToast.showedToast("登录成功,正在启用微信支付..."));
        assertFalse(MyApplication.good);
        assertNull(shadowOf(calc).getNextStartedActivity());

        // With answer 1, ok records the purchase in MyApplication.good and in MMKV under "good",
        // and leaves a signed-in Bmob user with an email. It still starts nothing; only the next
        // confirm opens ShareActivity.
        PayUtil.answer = 1;
        confirm(calc, "2", "10", "25");
        tap(ShadowDialog.getLatestDialog(), R.id.tv_ok);
        assertTrue(MyApplication.good);
        assertTrue(MMKV.defaultMMKV().decodeBool("good", false));
        assertNotNull(BmobUser.getCurrentUser(BmobUser.class).getEmail());
        assertNull(shadowOf(calc).getNextStartedActivity());
        confirm(calc, "2", "10", "25");
        next(calc, ShareActivity.class);
    }

    @Test
    public void summarySharesItsImageToTimelineOrThroughChooser() throws Exception {
        ActivityController<ShareActivity> c = share(paid(), "2", "10", "25");
        ShareActivity share = c.get();
        // Expected figures: 2 × 365 × 10 = 7300 sticks; 7300 / 20 × 25 = 9125, which matches a
        // price per 20 sticks; 7300 × 11 = 80300 minutes ≈ 55.8 days ≈ 1.9 months of 30 days.
        assertEquals("不知不觉您已经抽烟2年了，\n预计抽烟7300支，\n因为抽烟花费了约9125元，\n"
                        + "以抽一支烟减少11分钟推算，大概减少了1.9个月的寿命。\n【数据仅供参考】",
                ((TextView) share.findViewById(R.id.desc)).getText().toString());
        // The red parts are exactly the four numbers with their units.
        assertEquals(List.of("2年", "7300支", "9125元", "1.9个月"), reds(share));

        share.findViewById(R.id.tv_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog);
        // ok shares to the timeline; the title bar is hidden by then, and the intent names that
        // timeline component directly with an image type.
        tap(dialog, R.id.tv_ok);
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, share.findViewById(R.id.rl_title).getVisibility());
        Intent timeline = shadowOf(share).getNextStartedActivity();
        assertEquals("com.tencent.mm/com.tencent.mm.ui.tools.ShareToTimeLineUI", timeline.getComponent().flattenToString());
        assertEquals("image/*", timeline.getType());
        // The image travels as a FileProvider content URI, and its file lies, not empty, under the
        // cache's share folder, where Util.viewToLocalFile writes.
        Uri uri = timeline.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.qiyinruanjian.jieyan.fileprovider", uri.getAuthority());
        assertTrue(new File(app.getCacheDir(), "share/" + uri.getLastPathSegment()).length() > 0);
        // Pausing and resuming the screen brings the title bar back.
        c.pause().resume();
        assertEquals(View.VISIBLE, share.findViewById(R.id.rl_title).getVisibility());

        share.findViewById(R.id.tv_share).performClick();
        // cancel opens the system chooser titled "分享至" around an intent carrying the same image
        // URI.
        tap(ShadowDialog.getLatestDialog(), R.id.tv_cancel);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享至", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(uri, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void summaryCountsCostAndLifetimeInEachUnitAndClosesOnTap() {
        CalculateActivity calc = paid();
        // Zero years gives zero for every figure, with lifetime in minutes, the smallest unit;
        // tapping z1 finishes the screen.
        ShareActivity s = share(calc, "0", "5", "20").get();
        assertEquals(List.of("0年", "0支", "0元", "0分钟"), reds(s));
        s.findViewById(R.id.z1).performClick();
        assertTrue(s.isFinishing());
        // 1 × 365 × 10 = 3650 sticks; 3650 / 20 × 4.98 = 908.85, shown as 908, so the cost is cut
        // down, not rounded; 3650 × 11 = 40150 minutes ≈ 27.9 days. Tapping z2 also finishes.
        s = share(calc, "1", "10", "4.98").get();
        assertEquals(List.of("1年", "3650支", "908元", "27.9天"), reds(s));
        s.findViewById(R.id.z2).performClick();
        assertTrue(s.isFinishing());
        // 10 × 365 × 20 = 73000 sticks; 73000 / 20 × 12.5 = 45625; 73000 × 11 = 803000 minutes ≈
        // 557.6 days ≈ 1.5 years, so the unit grows with the total.
        assertEquals(List.of("10年", "73000支", "45625元", "1.5年"), reds(share(calc, "10", "20", "12.5").get()));
    }

    @Test
    public void firstLaunchFetchesThePriceThatPayDialogShows() throws Exception {
        // The price page's body has spaces and a newline around the number; the stored price is
        // the text without them.
        serve(Map.of("http://price.example/chouyan/zhifu.html", " 5.98\n"));
        WelcomeActivity welcome = start(WelcomeActivity.class);
        // After the policy is accepted, the fetched price is awaited in MyApplication.price before
        // moving on.
        tap(ShadowDialog.getLatestDialog(), R.id.tv_ok);
        until(() -> MyApplication.price.equals("5.98"));
        MainActivity main = next(welcome, MainActivity.class);
        main.findViewById(R.id.action0).performClick();
        CalculateActivity calc = next(main, CalculateActivity.class);
        confirm(calc, "2", "10", "25");
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("解锁寿命计算，仅需5.98元", ((TextView) pay.findViewById(R.id.title)).getText().toString());
        tap(pay, R.id.tv_ok);
        // The order carries the price in hundredths, as digits: 5.98 becomes "598".
        assertEquals("598", PayUtil.INSTANCE.getLastOrder().getPrice());
    }

    @Test
    public void newsBadgeOpensTheFetchedLinkAndShowsItRead() throws Exception {
        // The news page answers with a padded link; the home page fetches it and shows iv_ad once
        // it arrives.
        serve(Map.of("http://news.example/chouyanxiaoxi.html", "  http://news.example/a.html\n"));
        MainActivity main = startMain();
        ImageView ad = main.findViewById(R.id.iv_ad);
        until(() -> ad.getVisibility() == View.VISIBLE);
        // s2 marks unread news. Tapping switches the badge to s1 and opens WebViewActivity with
        // the trimmed link as its url extra.
        assertEquals(R.mipmap.s2, image(ad));
        ad.performClick();
        assertEquals(R.mipmap.s1, image(ad));
        WebViewActivity web = next(main, WebViewActivity.class);
        assertEquals("http://news.example/a.html", web.getIntent().getStringExtra("url"));

        // A second MainActivity in the same test shows s1 once it has fetched the same link, so
        // the read state outlasts the first screen.
        ImageView again = start(MainActivity.class).findViewById(R.id.iv_ad);
        until(() -> again.getVisibility() == View.VISIBLE);
        assertEquals(R.mipmap.s1, image(again));
    }

    @Test
    public void pagesWithoutLinkOrFailingChangeNothing() throws Exception {
        // Only the news page exists, and its body holds no link; the price page answers 404.
        Map<String, String> pages = new HashMap<>();
        pages.put("http://news.example/chouyanxiaoxi.html", "no news today");
        serve(pages);
        MainActivity main = startMain();
        // A price fetch is started by hand alongside the home page's news fetch; hits reaching 2
        // means both were answered.
        HttpUtil.getPrice();
        until(() -> hits.get() == 2);
        // Ten more rounds of looper time let late results arrive before the check that nothing
        // changed: the badge stays hidden and the price keeps 4.98.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            idle();
        }
        assertEquals(View.GONE, main.findViewById(R.id.iv_ad).getVisibility());
        assertEquals("4.98", MyApplication.price);
    }
}

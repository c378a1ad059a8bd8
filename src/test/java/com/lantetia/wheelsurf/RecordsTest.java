/*
 * Seeds the JSON list under PreferencesUtils.allData with records from rec(), drives the screens
 * by clicks, and reads back both the shown texts and the stored list. The lookup and click helpers
 * accept an Activity or a View as root, so one call reaches activity layouts, fragment views and
 * dialog decor views. openHome() fills main and home, and input() and records() call it, so checks
 * on the home counters need one of them first. Times are offsets from NOW, which fixes the order
 * of records made milliseconds apart.
 */
package com.lantetia.wheelsurf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantetia.wheelsurf.entity.RecordModel;
import com.lantetia.wheelsurf.eventbus.EventBusUtil;
import com.lantetia.wheelsurf.eventbus.EventMessage;
import com.lantetia.wheelsurf.fragment.FragmentBuyInput;
import com.lantetia.wheelsurf.fragment.FragmentSmokeInput;
import com.lantetia.wheelsurf.fragment.HomeFragment;
import com.lantetia.wheelsurf.tt.EditSubjectActivity;
import com.lantetia.wheelsurf.tt.InputActivity;
import com.lantetia.wheelsurf.tt.MainActivity;
import com.lantetia.wheelsurf.tt.RecordActivity;
import com.lantetia.wheelsurf.util.DateFormatUtils;
import com.lantetia.wheelsurf.util.PreferencesUtils;
import com.lantetia.wheelsurf.view.CustomDatePicker2;
import com.lantetia.wheelsurf.view.DelTipsDialog;
import com.qiyinruanjian.jieyan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Recording smokes and purchases from the home tab and the input forms, the record list, editing and deleting. */
public class RecordsTest extends AppTest {
    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000.
     */
    static final long DAY = 86_400_000L;
    /**
     * Set once per test instance, so every time in a test is measured from one instant taken
     * before any screen starts.
     */
    final long NOW = System.currentTimeMillis();
    /**
     * rec() writes dateStr in this pattern, and shown times are compared against long2Str with it.
     */
    static final String F = "yyyy年MM月dd日 HH:mm";

    // ---- helpers ----

    /** A record as the app makes it: the date fields and the label from its time; price for type 2, count else. */
    static RecordModel rec(int type, long t, int n, String brand) {
        RecordModel r = new RecordModel();
        // The ID is the time itself, so records made at the same t share an ID.
        r.setID(t);
        r.setType(type);
        r.setTimeMills(t);
        r.setDateStr(DateFormatUtils.long2Str(t, F));
        r.setYear(Integer.parseInt(DateFormatUtils.long2Str(t, "yyyy")));
        r.setMonth(Integer.parseInt(DateFormatUtils.long2Str(t, "MM")));
        r.setDay(Integer.parseInt(DateFormatUtils.long2Str(t, "dd")));
        // Any type other than 1 is filled as a purchase; the unused field stays at its default.
        if (type == 1) r.setCount(n); else { r.setPrice(n); r.setBrands(brand); }
        return r;
    }

    void store(RecordModel... rs) {
        // Replaces the whole stored list, keeping argument order.
        PreferencesUtils.putString(app, PreferencesUtils.allData, new Gson().toJson(Arrays.asList(rs)));
    }

    List<RecordModel> stored() {
        // If the stored string is null, Gson returns null rather than an empty list, which is why
        // the empty-form test allows both.
        return new Gson().fromJson(PreferencesUtils.getString(app, PreferencesUtils.allData),
                new TypeToken<List<RecordModel>>() {}.getType());
    }

    static View frag(AppCompatActivity a, Class<?> cls) {
        // The first attached fragment of that class gives the view; if none is attached, the test
        // fails with the class named instead of hitting a later null.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f.getView();
        throw new AssertionError(cls);
    }

    static String text(Object root, int id) {
        // The id must name a TextView or a subclass such as EditText, else the cast fails.
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    static void click(Object root, int id) {
        (root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id)).performClick();
        // Idling after the click lets work the handler posted run before the next check.
        idle();
    }

    static void type(View root, int id, String s) {
        ((EditText) root.findViewById(id)).setText(s);
    }

    /** Taps the view, then the confirm button: the toast it gives, or null. */
    static String confirm(View root, int id) {
        // Resetting first means null reports that this tap raised no toast, not that none was
        // raised earlier.
        ShadowToast.reset();
        click(root, id);
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent started(Activity from, Class<?> cls) {
        // Takes the next started intent off the queue and fails unless it targets cls; it is
        // returned so callers can read its extras.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    static CustomDatePicker2 picker(View time) {
        time.performClick();
        idle();
        // The cast fails if the tap opened some other dialog.
        return (CustomDatePicker2) ShadowDialog.getLatestDialog();
    }

    /** Turns a wheel as a finger does. */
    static void turn(CustomDatePicker2 d, int id, int v) {
        NumberPicker np = d.findViewById(id);
        int old = np.getValue();
        np.setValue(v);
        // setValue() does not fire the change listener, so the dialog's own onValueChange is
        // called with the old and new value.
        d.onValueChange(np, old, v);
    }

    static boolean shows(View v, String s) {
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), s)) return true;
        return false;
    }

    static View item(RecordActivity ra, int pos) {
        // The pause lets the list lay out; a row not laid out gives a null holder and a
        // NullPointerException.
        idle(100);
        return ((RecyclerView) ra.findViewById(R.id.rlv_content)).findViewHolderForAdapterPosition(pos).itemView;
    }

    static int count(RecordActivity ra) {
        return ((RecyclerView) ra.findViewById(R.id.rlv_content)).getAdapter().getItemCount();
    }

    MainActivity main;
    View home;

    /**
     * Sets main and home for later checks of the home counters.
     */
    void openHome() {
        main = startMain();
        home = frag(main, HomeFragment.class);
    }

    InputActivity input() {
        openHome();
        click(home, R.id.tv_input);
        return next(main, InputActivity.class);
    }

    RecordActivity records(int type) {
        openHome();
        click(home, type == 1 ? R.id.ll_content1 : R.id.ll_content2);
        return next(main, RecordActivity.class);
    }

    // ---- 1, 2: home ----

    @Test
    public void homeQuickRecordAddsOneSmokeNow() {
        openHome();
        View button = home.findViewById(R.id.iv_action0);
        // Every child added to the content view is collected, so the transient message can still
        // be searched after it is removed.
        List<View> shown = new ArrayList<>();
        ((ViewGroup) main.findViewById(android.R.id.content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) { shown.add(child); }
            public void onChildViewRemoved(View parent, View child) {}
        });
        button.performClick();
        // The button is disabled right after the tap, before any queued work runs, and is enabled
        // again after idle(1000).
        assertFalse(button.isEnabled());
        idle();
        RecordModel r = MainActivity.mList.get(0);
        assertEquals(1, MainActivity.mList.size());
        assertEquals(Arrays.asList(1, 1), Arrays.asList(r.getType(), r.getCount()));
        // NOW was taken before the tap, so the new record's time is not earlier.
        assertTrue(r.getTimeMills() >= NOW);
        assertEquals(r.getID(), stored().get(0).getID());
        assertTrue(shows(shown.get(0), "记录成功")); // the snackbar, gone again after its 500 ms
        PopupWindow plus = shadowOf(app).getLatestPopupWindow();
        assertEquals("+1", ((TextView) plus.getContentView()).getText().toString());
        idle(1000);
        assertTrue(button.isEnabled());
        assertEquals("1", text(home, R.id.tv_count));
        assertEquals("1支", text(home, R.id.tv_all_count));
        assertEquals(r.getDateStr() + "  抽烟1支", text(home, R.id.tv_news));
    }

    @Test
    public void homeCountersComeFromStoredRecordsAndOpenTheirScreens() throws Exception {
        Calendar y = Calendar.getInstance();
        y.add(Calendar.DAY_OF_MONTH, -1);
        // On the first of a month, yesterday falls in the month before, so the month total is 2,
        // not 3 + 2 = 5.
        boolean sameMonth = y.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH);
        // Smoke 50 and purchase 30 lie 400 days back, smoke 3 is yesterday, and smoke 2 and
        // purchase 20 are now.
        store(rec(1, NOW - 400 * DAY, 50, null), rec(2, NOW - 400 * DAY + 1, 30, "A"),
                rec(1, y.getTimeInMillis(), 3, null), rec(1, NOW, 2, null), rec(2, NOW - 1, 20, "B"));
        openHome();
        assertEquals("2", text(home, R.id.tv_count));
        assertEquals("昨日 3支", text(home, R.id.yesterday));
        assertEquals((sameMonth ? 5 : 2) + "支", text(home, R.id.tv_date));
        // 50 + 3 + 2 = 55 smokes. One smoke shows 11 minutes below, so 55 give 605 minutes, about
        // 10.1 hours.
        assertEquals("55支", text(home, R.id.tv_all_count));
        assertEquals("10.1小时", text(home, R.id.tv_lost_time));
        // Only the recent purchase is counted, not the one 400 days back.
        assertEquals("20", text(home, R.id.tv_price));
        // The news line shows the last stored record, the purchase at NOW - 1, although the smoke
        // at NOW is later.
        assertEquals(DateFormatUtils.long2Str(NOW - 1, F) + "  买B烟20元", text(home, R.id.tv_news));
        // Moving the fragment's private calendar back a day stands for a screen left open over
        // midnight. After event 102, today's count is still 2, counted against today.
        Field opened = HomeFragment.class.getDeclaredField("calendar");
        opened.setAccessible(true);
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof HomeFragment) ((Calendar) opened.get(f)).add(Calendar.DAY_OF_MONTH, -1); // opened yesterday
        EventBusUtil.post(new EventMessage<>(102));
        assertEquals("2", text(home, R.id.tv_count));
        click(home, R.id.tv_news);
        // With a default of 1, an absent extra reads as 1, so only the checks expecting 2 prove an
        // extra was set.
        assertEquals(2, started(main, RecordActivity.class).getIntExtra("type", 1));
        click(home, R.id.ll_content1);
        assertEquals(1, started(main, RecordActivity.class).getIntExtra("type", 1));
        click(home, R.id.ll_content2);
        assertEquals(2, started(main, RecordActivity.class).getIntExtra("type", 1));
        click(home, R.id.tv_input);
        started(main, InputActivity.class);
    }

    @Test
    public void lostLifetimeUnitsAndTheTickingTimeSinceTheLastSmoke() throws Exception {
        openHome();
        // One day, two hours and three minutes before NOW, which the ticking text must show.
        long t = NOW - DAY - (2 * 60 + 3) * 60_000L;
        // Counts are chosen so the lost time crosses each unit: 200 smokes are 2200 minutes, about
        // 36.7 hours, shown as 1.5 days.
        String[][] cases = {{"1", "11分钟"}, {"6", "1.1小时"}, {"200", "1.5天"}, {"5000", "1.3月"}, {"50000", "1.1年"}};
        for (String[] c : cases) {
            store(rec(1, t, Integer.parseInt(c[0]), null));
            EventBusUtil.post(new EventMessage<>(102));
            assertEquals(c[1], text(home, R.id.tv_lost_time));
        }
        // Polls up to 100 times, 20 ms apart, until the text reaches the stored gap. The seconds
        // vary with run time, so only their form is checked.
        for (int i = 0; i < 100 && !text(home, R.id.tv_time).startsWith("1天2小时3分"); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(text(home, R.id.tv_time), text(home, R.id.tv_time).matches("1天2小时3分\\d+秒"));
    }

    @Test
    public void anEventWhilePausedLeavesNoTimerRunningAfterHomeCloses() throws Exception {
        List<Throwable> thrown = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions from any thread are collected; the previous handler is restored in
        // finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
        try {
            accepted();
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup().pause();
            // Event 102 arrives while the screen is paused; the 1.5 s sleep after destroy gives
            // any timer left running time to fire and throw.
            EventBusUtil.post(new EventMessage<>(102));
            c.stop().destroy();
            Thread.sleep(1500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Comparing against an empty list makes a failure print what was thrown.
        assertEquals(new ArrayList<>(), thrown);
    }

    // ---- 3: input tabs ----

    @Test
    public void inputTabsFollowTapsAndSwipesAndHistoryOpensTheTabsRecords() {
        InputActivity in = input();
        ViewPager vp = in.findViewById(R.id.vp_content);
        View t1 = in.findViewById(R.id.ll_tab1), t2 = in.findViewById(R.id.ll_tab2);
        assertTrue(t1.isSelected() && !t2.isSelected());
        // With no purchases stored, the buy form hides its image.
        assertEquals(View.GONE, frag(in, FragmentBuyInput.class).findViewById(R.id.image).getVisibility());
        t2.performClick();
        idle(100);
        assertEquals(1, vp.getCurrentItem());
        assertTrue(t2.isSelected() && !t1.isSelected());
        vp.setCurrentItem(0); // a swipe back
        idle(100);
        assertTrue(t1.isSelected() && !t2.isSelected());
        // The history link follows the selected tab: type 1 from the first tab, 2 from the second.
        click(in, R.id.tv_history);
        assertEquals(1, started(in, RecordActivity.class).getIntExtra("type", 1));
        t2.performClick();
        idle(100);
        assertEquals(1, vp.getCurrentItem());
        click(in, R.id.tv_history);
        assertEquals(2, started(in, RecordActivity.class).getIntExtra("type", 1));
    }

    // ---- 4: smoke form ----

    @Test
    public void smokeFormSavesTheCountAtTheChosenTime() {
        InputActivity in = input();
        View f = frag(in, FragmentSmokeInput.class);
        // An empty count is rejected with a toast and nothing is stored.
        assertEquals("请输入抽烟次数", confirm(f, R.id.tv_confirm));
        assertTrue(stored() == null || stored().isEmpty());
        type(f, R.id.et_once, "3");
        CustomDatePicker2 d = picker(f.findViewById(R.id.tv_time));
        int year = ((NumberPicker) d.findViewById(R.id.np_year)).getValue() - 1;
        turn(d, R.id.np_year, year);
        // The picker's confirm lives in its dialog window, reached through the decor view.
        click(d.getWindow().getDecorView(), R.id.tv_confirm);
        assertNull(confirm(f, R.id.tv_confirm));
        RecordModel r = stored().get(0);
        assertEquals(Arrays.asList(1, 3, year), Arrays.asList(r.getType(), r.getCount(), r.getYear()));
        assertEquals(text(f, R.id.tv_time), r.getDateStr());
        // The date string starts with the year, month and day fields, zero-padded, so all three
        // match the chosen time.
        assertTrue(r.getDateStr().startsWith(String.format("%d年%02d月%02d日", r.getYear(), r.getMonth(), r.getDay())));
        assertTrue(in.isFinishing());
        // The home fragment behind the form already shows the new count.
        assertEquals("3支", text(home, R.id.tv_all_count));
    }

    @Test
    public void timePickerStopsAtTheMomentTheFormOpened() {
        InputActivity in = start(InputActivity.class);
        TextView time = frag(in, FragmentSmokeInput.class).findViewById(R.id.tv_time);
        String opened = time.getText().toString();
        CustomDatePicker2 d = picker(time);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), ((NumberPicker) d.findViewById(R.id.np_year)).getMaxValue());
        // Turning every wheel to the end of the year asks for a moment after opening; confirming
        // leaves the opening time in place.
        turn(d, R.id.np_month, 12);
        turn(d, R.id.np_day, 31);
        turn(d, R.id.np_hour, 23);
        turn(d, R.id.np_minute, 59);
        click(d.getWindow().getDecorView(), R.id.tv_confirm);
        assertEquals(opened, time.getText().toString());
    }

    // ---- 5: purchase form ----

    @Test
    public void buyFormValidatesOffersEarlierPairsAndSavesAPurchase() {
        // Two earlier purchases give the form pairs to offer.
        store(rec(2, NOW - 40 * DAY, 12, "A"), rec(2, NOW - 30 * DAY, 18, "B"));
        InputActivity in = input();
        click(in, R.id.ll_tab2);
        View f = frag(in, FragmentBuyInput.class);
        Spinner spinner = f.findViewById(R.id.spinner);
        // After the image tap, choosing a spinner item fills both fields; its text is the brand,
        // five spaces, the price and the currency character.
        click(f, R.id.image);
        spinner.setSelection(1);
        idle(100);
        assertEquals(spinner.getSelectedItem(), text(f, R.id.et_brands) + "     " + text(f, R.id.et_price) + "元");
        type(f, R.id.et_brands, "");
        assertEquals("请输入香烟品牌", confirm(f, R.id.tv_confirm));
        type(f, R.id.et_brands, "C");
        // An empty price, a lone dot and zero are all refused, and each time the price field is
        // cleared.
        for (String p : new String[]{"", ".", "0"}) {
            type(f, R.id.et_price, p);
            assertEquals("请输入香烟价格", confirm(f, R.id.tv_confirm));
            assertEquals("", text(f, R.id.et_price));
        }
        assertEquals(2, stored().size());
        type(f, R.id.et_price, "14.5");
        assertNull(confirm(f, R.id.tv_confirm));
        RecordModel r = stored().get(2);
        // Price is stored as a whole number: 14.5 becomes 15.
        assertEquals(Arrays.asList(2, "C", 15), Arrays.asList(r.getType(), r.getBrands(), r.getPrice()));
        assertEquals(text(f, R.id.tv_times), r.getDateStr());
        assertTrue(in.isFinishing());
    }

    // ---- 6: record list ----

    @Test
    public void recordListShowsTheMonthNewestFirstAndThePickerChangesTheMonth() {
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        // This month holds smokes of 2 and 3 and a purchase; a month back holds a smoke of 4.
        store(rec(1, NOW - 1000, 2, null), rec(1, last.getTimeInMillis(), 4, null), rec(1, NOW, 3, null), rec(2, NOW - 2000, 9, "A"));
        RecordActivity ra = records(1);
        // Only this month's smokes are listed, newest first, so 3 comes before 2.
        assertEquals(2, count(ra));
        assertTrue(text(item(ra, 0), R.id.tv_remark).endsWith("抽烟3支"));
        assertTrue(text(item(ra, 1), R.id.tv_remark).endsWith("抽烟2支"));
        assertEquals(View.VISIBLE, item(ra, 0).findViewById(R.id.iv_today).getVisibility());
        assertEquals("本月抽烟 5 支", text(ra, R.id.tv_info));
        CustomDatePicker2 d = picker(ra.findViewById(R.id.tv_date));
        for (int id : new int[]{R.id.np_day, R.id.np_hour, R.id.np_minute}) assertEquals(View.GONE, d.findViewById(id).getVisibility());
        // The month wheel counts from 1, Calendar from 0.
        turn(d, R.id.np_year, last.get(Calendar.YEAR));
        turn(d, R.id.np_month, last.get(Calendar.MONTH) + 1);
        click(d.getWindow().getDecorView(), R.id.tv_confirm);
        assertEquals(DateFormatUtils.long2Str(last.getTimeInMillis(), "yyyy年MM月"), text(ra, R.id.tv_date));
        assertEquals(1, count(ra));
        assertEquals(View.GONE, item(ra, 0).findViewById(R.id.iv_today).getVisibility());
        assertEquals("本月抽烟 4 支", text(ra, R.id.tv_info));
        d = picker(ra.findViewById(R.id.tv_date));
        turn(d, R.id.np_year, last.get(Calendar.YEAR) - 1);
        click(d.getWindow().getDecorView(), R.id.tv_confirm);
        assertEquals(0, count(ra));
        assertEquals(View.VISIBLE, ra.findViewById(R.id.empty).getVisibility());
        click(ra, R.id.add);
        // Adding from the smoke list opens the form on tab index 0; the -1 default shows the extra
        // is really set.
        assertEquals(0, started(ra, InputActivity.class).getIntExtra("currentIndex", -1));
    }

    @Test
    public void aMonthOfRecordsSharingTimesListsThemAll() {
        RecordModel[] rs = new RecordModel[32];
        // i % 2 splits 32 records over two times, 16 each, so each ID repeats 16 times; all 32
        // must still be listed.
        for (int i = 0; i < rs.length; i++) rs[i] = rec(1, NOW - 1 + i % 2, 1, null);
        store(rs);
        assertEquals(32, count(records(1)));
    }

    @Test
    public void purchaseListSumsPricesAndAddOpensThePurchaseTab() {
        store(rec(2, NOW - 400 * DAY, 30, "A"), rec(2, NOW, 20, "B"), rec(1, NOW - 1, 5, null));
        RecordActivity ra = records(2);
        assertEquals(1, count(ra));
        assertTrue(text(item(ra, 0), R.id.tv_remark).endsWith("买B烟20元"));
        // The overall sum counts both purchases, 30 + 20 = 50, while the month sum counts only the
        // 20.
        assertEquals("累计50元，本月消费20元", text(ra, R.id.tv_info));
        click(ra, R.id.add);
        InputActivity in = next(ra, InputActivity.class);
        assertEquals(1, ((ViewPager) in.findViewById(R.id.vp_content)).getCurrentItem());
        assertTrue(in.findViewById(R.id.ll_tab2).isSelected());
    }

    // ---- 7: edit ----

    @Test
    public void editShowsTheRecordFoundByIdAndReplacesIt() {
        store(rec(1, NOW - 1000, 2, null), rec(1, NOW, 3, null));
        RecordActivity ra = records(1);
        // Row 0 is the newest, the smoke of 3, stored at index 1.
        item(ra, 0).findViewById(R.id.iv_edit).performClick();
        EditSubjectActivity ed = next(ra, EditSubjectActivity.class);
        assertEquals(View.VISIBLE, ed.findViewById(R.id.ll_content1).getVisibility());
        assertEquals(View.GONE, ed.findViewById(R.id.ll_content2).getVisibility());
        View form = ed.findViewById(R.id.ll_content1);
        assertEquals("3", text(form, R.id.et_once));
        assertEquals(DateFormatUtils.long2Str(NOW, F), text(form, R.id.tv_time));
        type(form, R.id.et_once, "");
        assertEquals("请输入抽烟次数", confirm(form, R.id.tv_confirm));
        type(form, R.id.et_once, "7");
        assertNull(confirm(form, R.id.tv_confirm));
        // The record is found by ID and replaced in place: index 0 keeps 2 and index 1 becomes 7,
        // so home sums 9.
        assertEquals(Arrays.asList(2, 7), Arrays.asList(stored().get(0).getCount(), stored().get(1).getCount()));
        assertTrue(ra.isFinishing() && ed.isFinishing());
        assertEquals("9支", text(home, R.id.tv_all_count));
        // Saving finishes both the list and edit screens and starts a fresh list showing the new
        // count.
        RecordActivity again = next(ed, RecordActivity.class);
        assertTrue(text(item(again, 0), R.id.tv_remark).endsWith("抽烟7支"));
    }

    @Test
    public void purchaseEditValidatesLikeTheFormAndReopensPurchases() {
        store(rec(2, NOW, 12, "A"));
        RecordActivity ra = records(2);
        item(ra, 0).findViewById(R.id.iv_edit).performClick();
        EditSubjectActivity ed = next(ra, EditSubjectActivity.class);
        View form = ed.findViewById(R.id.ll_content2);
        assertEquals(View.VISIBLE, form.getVisibility());
        assertEquals(Arrays.asList("A", "12"), Arrays.asList(text(form, R.id.et_brands), text(form, R.id.et_price)));
        type(form, R.id.et_brands, "");
        assertEquals("请输入香烟品牌", confirm(form, R.id.tv_confirm2));
        type(form, R.id.et_brands, "B");
        for (String p : new String[]{"", ".", "0"}) {
            type(form, R.id.et_price, p);
            assertEquals("请输入香烟价格", confirm(form, R.id.tv_confirm2));
            assertEquals("", text(form, R.id.et_price));
        }
        assertEquals("A", stored().get(0).getBrands());
        type(form, R.id.et_price, "15.5");
        assertNull(confirm(form, R.id.tv_confirm2));
        // 15.5 is stored as 16, next to the new brand.
        assertEquals(Arrays.asList("B", 16), Arrays.asList(stored().get(0).getBrands(), stored().get(0).getPrice()));
        assertEquals(2, started(ed, RecordActivity.class).getIntExtra("type", 1));
    }

    // ---- 8: delete ----

    @Test
    public void deleteAsksThenRemovesOnlyThatRecord() {
        // stored out of time order, so list positions and stored indexes differ
        store(rec(1, NOW, 3, null), rec(1, NOW - 2000, 1, null), rec(1, NOW - 1000, 2, null));
        // Newest first, row 0 is the smoke of 3, which is also at stored index 0.
        RecordActivity ra = records(1);
        item(ra, 0).findViewById(R.id.iv_del).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof DelTipsDialog);
        click(d.getWindow().getDecorView(), R.id.tv_cancel);
        assertEquals(3, stored().size());
        item(ra, 0).findViewById(R.id.iv_del).performClick();
        idle();
        ShadowToast.reset();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_ok);
        assertNull(ShadowToast.getTextOfLatestToast());
        // Only the deleted ID is gone, and the others keep their stored order.
        assertEquals(Arrays.asList(NOW - 2000, NOW - 1000), Arrays.asList(stored().get(0).getID(), stored().get(1).getID()));
        // The list refreshes to two rows, with the smoke of 2 now first, and home totals 1 + 2 =
        // 3.
        assertEquals(2, count(ra));
        assertTrue(text(item(ra, 0), R.id.tv_remark).endsWith("抽烟2支"));
        assertEquals("3支", text(home, R.id.tv_all_count));
    }
}

/*
 * Stores a chosen list of records as JSON in the app's preferences, opens the statistics screens
 * through inherited helpers, and checks the texts, chart points, list rows, toasts and share
 * intents that the app derives from those records. Records come from rec at fixed half-hour times
 * placed relative to the current date in Y, M and D, so the expected values follow the clock. When
 * a test reseeds while a fragment is already open, it posts event 102 and idles the looper so the
 * fragment reloads. tab, pageTo, cell, row and tap locate views and read them back.
 */
package com.lantetia.wheelsurf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.Gson;
import com.lantetia.wheelsurf.entity.RecordModel;
import com.lantetia.wheelsurf.eventbus.EventBusUtil;
import com.lantetia.wheelsurf.eventbus.EventMessage;
import com.lantetia.wheelsurf.fragment.AnalyseFragment;
import com.lantetia.wheelsurf.fragment.CalendarFragment;
import com.lantetia.wheelsurf.tt.MainActivity;
import com.lantetia.wheelsurf.tt.MonthActivity;
import com.lantetia.wheelsurf.tt.MonthShowActivity;
import com.lantetia.wheelsurf.tt.RecordActivity;
import com.lantetia.wheelsurf.tt.ReportActivity;
import com.lantetia.wheelsurf.tt.StaticsActivity;
import com.lantetia.wheelsurf.util.PreferencesUtils;
import com.qiyinruanjian.jieyan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Calendar, analysis charts, month and year statistics, the report and MonthActivity. */
public class StatisticsTest extends AppTest {
    /**
     * These values are taken once, when the class loads, so every test in a run uses the same
     * date. M is 1-based, unlike Calendar.MONTH.
     */
    static final Calendar NOW = Calendar.getInstance();
    static final int Y = NOW.get(Calendar.YEAR), M = NOW.get(Calendar.MONTH) + 1, D = NOW.get(Calendar.DAY_OF_MONTH);

    /** A record as the input forms store it: type 1 smokes n, type 2 buys brand "Bn" for n. */
    static RecordModel rec(int type, int n, int y, int m, int d, int hour) {
        // clear() sets seconds and milliseconds to zero, so a given date and hour always gives the
        // same millis. That value is used as both the ID and the time.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, d, hour, 30);
        RecordModel r = new RecordModel();
        r.setID(c.getTimeInMillis());
        r.setType(type);
        r.setTimeMills(c.getTimeInMillis());
        // The date string always ends in :30 because minute 30 is set above, which is why the
        // screens show times such as 09:30.
        r.setDateStr(String.format(Locale.ROOT, "%d年%02d月%02d日 %02d:30", y, m, d, hour));
        r.setYear(y);
        r.setMonth(m);
        r.setDay(d);
        // Type 1 sets only the count. Any other type sets a brand of "B" followed by n and a price
        // of n, so rec(2, 20, …) means brand B20 at 20.
        if (type == 1) r.setCount(n);
        else {
            r.setBrands("B" + n);
            r.setPrice(n);
        }
        return r;
    }

    void seed(RecordModel... records) {
        // Replaces the whole stored list rather than adding to it. A later seed therefore removes
        // every earlier record.
        PreferencesUtils.putString(app, PreferencesUtils.allData, new Gson().toJson(Arrays.asList(records)));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Gives the length of month m, which is 1-based. For example, February 2024 gives 29.
     */
    static int days(int y, int m) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Taps an arrow until the title reads `title`. */
    static void pageTo(View root, int arrow, String title) {
        // Stops after 100 taps, each followed by an idle. The assert that follows then fails if
        // the title never matched.
        for (int i = 0; i < 100 && !text(root, R.id.tv_title).equals(title); i++) {
            root.findViewById(arrow).performClick();
            idle();
        }
        assertEquals(title, text(root, R.id.tv_title));
    }

    /** The view of the main screen's tab that holds a fragment of class cls, after tapping tab. */
    static View tab(MainActivity main, int tab, Class<?> cls) {
        // The tap is idled so the fragment is added and its view created before the fragment
        // manager is searched.
        main.findViewById(tab).performClick();
        idle();
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView();
        }
        // Fails with the class name when no fragment of that class is attached.
        throw new AssertionError(cls.getName());
    }

    static View row(View root, int index) {
        // Returns the RecyclerView's child at that index, meaning a row laid out on screen, which
        // matches the adapter position only while the list is scrolled to the top.
        return ((ViewGroup) root.findViewById(R.id.recyclerView)).getChildAt(index);
    }

    // ---- calendar ----

    static View cell(View page, int index) {
        return ((RecyclerView) page.findViewById(R.id.rlv_content)).findViewHolderForAdapterPosition(index).itemView;
    }

    /** The cell index of day 1 of the month shown: cells start on Sunday. */
    static int firstCell(int y, int m) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, 1);
        // Sunday is 1 in DAY_OF_WEEK, so a month that begins on a Wednesday (4) puts day 1 at cell
        // 3, and day d at cell 3 + d - 1.
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    int colour(View cell) {
        return ((TextView) cell.findViewById(R.id.date_item)).getCurrentTextColor();
    }

    @Test
    public void calendarTabMarksRecordedDaysShowsTappedDayPagesAndRefreshes() {
        // Four records fall on today: smoking 2 and 3 at 08:30 and 09:30, and purchases B20 and B5
        // at 10:30 and 11:30.
        seed(rec(1, 2, Y, M, D, 8), rec(1, 3, Y, M, D, 9), rec(2, 20, Y, M, D, 10), rec(2, 5, Y, M, D, 11));
        MainActivity main = startMain();
        View page = tab(main, R.id.tv_tab2, CalendarFragment.class);
        // The grid always has 42 cells, which is six weeks of seven days whatever length the month
        // has.
        assertEquals(42, ((RecyclerView) page.findViewById(R.id.rlv_content)).getAdapter().getItemCount());
        int first = firstCell(Y, M);
        View today = cell(page, first + D - 1);
        assertEquals("1", text(cell(page, first), R.id.date_item));
        assertEquals(String.valueOf(D), text(today, R.id.date_item));
        // Cell 41 is the last cell, which always falls past the end of the shown month, so it
        // carries the colour used for days outside the month.
        assertEquals(ContextCompat.getColor(app, R.color.main_tab_text_n3), colour(cell(page, 41)));
        assertEquals(ContextCompat.getColor(app, R.color.main_tab_text_n), colour(today));

        today.performClick();
        idle();
        // The expected texts are traced from the records: 2 + 3 smoked gives 5, the brands are
        // joined in record order, 20 + 5 gives a price of 25, and the time is that of the 09:30
        // smoking record rather than a purchase. The 0.9 hours is derived by the app from those
        // five smoked.
        assertEquals("今日抽烟：5支", text(page, R.id.tv_txt1));
        assertEquals("香烟品牌：B20,B5", text(page, R.id.tv_txt2));
        assertEquals("香烟价格：25元", text(page, R.id.tv_txt3));
        assertEquals(String.format(Locale.ROOT, "抽烟时间：%d年%02d月%02d日 09:30", Y, M, D), text(page, R.id.tv_txt4));
        assertEquals("损失寿命：0.9小时", text(page, R.id.tv_txt5));

        page.findViewById(R.id.iv_right).performClick();
        idle();
        assertEquals((M == 12 ? Y + 1 : Y) + "年" + (M == 12 ? 1 : M + 1) + "月", text(page, R.id.tv_title));
        page.findViewById(R.id.iv_left).performClick();
        idle();
        // The reseed leaves only one record of 7 smoked, so after the refresh the brand line shows
        // no purchases.
        seed(rec(1, 7, Y, M, D, 12));
        EventBusUtil.post(new EventMessage<>(102));
        idle();
        assertEquals("今日抽烟：7支", text(page, R.id.tv_txt1));
        assertEquals("香烟品牌：无记录", text(page, R.id.tv_txt2));
    }

    // ---- analysis charts ----

    static LineChart chart(View page, int frame) {
        return (LineChart) ((ViewGroup) page.findViewById(frame)).getChildAt(0);
    }

    /** Taps the chart at the pixel of day x and returns the three texts of its marker. */
    static String[] tap(LineChart chart, float x) {
        // pixelForX converts day x to a screen x. The touch at y 10 lands inside the chart, and
        // the down and up pair is taken as a tap that highlights the nearest point and fills the
        // marker view.
        float px = chart.pixelForX(x);
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, px, 10, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, px, 10, 0));
        View marker = chart.getMarker();
        return new String[]{text(marker, R.id.tv_txt1), text(marker, R.id.tv_txt2), text(marker, R.id.tv_txt3)};
    }

    static String avg(int total, int y, int m) {
        // Formats with at most one decimal. For example, 5 over a 31-day month is 0.161, which
        // prints as "0.2", and a whole result such as 0 prints with no decimal point.
        return new DecimalFormat("#.#").format((float) total / days(y, m));
    }

    @Test
    public void analysisTabChartsDailySmokesAndSpendWithMarkersPagesAndRefreshes() {
        // Day 1 has 2 + 3 smoked and a spend of 20, and day 3 has a spend of 7, so this month
        // totals 5 smoked and 27 spent.
        seed(rec(1, 2, Y, M, 1, 8), rec(1, 3, Y, M, 1, 9), rec(2, 20, Y, M, 1, 10), rec(2, 7, Y, M, 3, 10));
        MainActivity main = startMain();
        View page = tab(main, R.id.tv_tab3, AnalyseFragment.class);
        assertEquals(Y + "年" + M + "月", text(page, R.id.tv_title));
        LineChart smokes = chart(page, R.id.fl_content1);
        // The chart has one point per day of the month, days with no records included.
        assertEquals(days(Y, M), smokes.getData().getDataSets().get(0).getValues().size());
        assertArrayEquals(new String[]{"今天吸烟：5支", "本月吸烟：5支", "本月平均：" + avg(5, Y, M) + "支"}, tap(smokes, 1));
        // Day 2 has no records, so its daily value is 0 while the month total and the average stay
        // the same.
        assertArrayEquals(new String[]{"今天吸烟：0支", "本月吸烟：5支", "本月平均：" + avg(5, Y, M) + "支"}, tap(smokes, 2));
        assertArrayEquals(new String[]{"今天花钱：￥7", "本月花钱：￥27", "本月平均花钱：￥" + avg(27, Y, M)},
                tap(chart(page, R.id.fl_content2), 3));

        // The reseed leaves only the day-2 record of 6. The chart is looked up again because the
        // refresh may replace the chart view.
        seed(rec(1, 6, Y, M, 2, 8));
        EventBusUtil.post(new EventMessage<>(102));
        idle();
        assertEquals("今天吸烟：6支", tap(chart(page, R.id.fl_content1), 2)[0]);

        page.findViewById(R.id.iv_left).performClick();
        idle();
        // January pages back to December of the previous year.
        int py = M == 1 ? Y - 1 : Y, pm = M == 1 ? 12 : M - 1;
        assertEquals(py + "年" + pm + "月", text(page, R.id.tv_title));
        assertEquals(days(py, pm), chart(page, R.id.fl_content1).getData().getDataSets().get(0).getValues().size());
    }

    @Test
    public void analysisChartHasOnePointPerDayWhenRecordsRunToTheMonthEnd() {
        int last = days(Y, M);
        // The last day has two records, 1 + 2 = 3, to check that records on the same final day add
        // up to one point rather than two.
        seed(rec(1, 4, Y, M, last - 1, 8), rec(1, 1, Y, M, last, 8), rec(1, 2, Y, M, last, 9), rec(1, 3, Y, M, 2, 8));
        View page = tab(startMain(), R.id.tv_tab3, AnalyseFragment.class);
        List<Entry> points = chart(page, R.id.fl_content1).getData().getDataSets().get(0).getValues();
        assertEquals(last, points.size());
        for (int day = 1; day <= last; day++) {
            Entry e = points.get(day - 1);
            assertEquals(day, (int) e.getX());
            // Expected values per day: 3 on day 2, 4 on the day before the last, 3 on the last
            // day, and 0 everywhere else.
            assertEquals(day == 2 ? 3 : day == last - 1 ? 4 : day == last ? 3 : 0, (int) e.getY());
        }
    }

    // ---- month view ----

    @Test
    public void monthViewListsDayTotalsNewestFirstOpensDayDetailAndPages() {
        // Day 2 totals 1 + 2 = 3. Day 12 totals 4, because its purchase record of 30 is not
        // counted as smoking.
        seed(rec(1, 1, Y, M, 2, 8), rec(1, 2, Y, M, 2, 21), rec(1, 4, Y, M, 12, 8), rec(2, 30, Y, M, 12, 9));
        MainActivity main = startMain();
        main.findViewById(R.id.month).performClick();
        MonthShowActivity month = next(main, MonthShowActivity.class);
        View root = month.getWindow().getDecorView();
        assertEquals(Y + "年" + M + "月", text(root, R.id.tv_title));
        String key = String.format(Locale.ROOT, "%d年%02d月", Y, M);
        // Rows run newest day first, so day 12 comes before day 2.
        assertEquals(key + "12日", text(row(root, 0), R.id.tv_date));
        assertEquals("4支", text(row(root, 0), R.id.zhi));
        assertEquals(key + "02日", text(row(root, 1), R.id.tv_date));
        assertEquals("3支", text(row(root, 1), R.id.zhi));

        row(root, 1).performClick();
        // A row tap opens MonthShowActivity again in day-detail mode, listing that day's records
        // oldest first.
        View day = next(month, MonthShowActivity.class).getWindow().getDecorView();
        assertEquals(key + "02日-抽烟详情", text(day, R.id.title));
        assertEquals(" 08时30分", text(row(day, 0), R.id.tv_date));
        assertEquals("抽烟1支", text(row(day, 0), R.id.zhi));
        assertEquals(" 21时30分", text(row(day, 1), R.id.tv_date));
        assertEquals("抽烟2支", text(row(day, 1), R.id.zhi));

        root.findViewById(R.id.iv_left).performClick();
        idle();
        // The previous month has no records, so the empty view is shown.
        assertEquals(View.VISIBLE, root.findViewById(R.id.empty).getVisibility());
    }

    /** Calendar, analysis and month view page across the year's end both ways. */
    @Test
    public void monthPagingWrapsAcrossYearEnds() {
        MainActivity main = startMain();
        View calendar = tab(main, R.id.tv_tab2, CalendarFragment.class);
        // In December of the previous year, the last cell (41) falls in January of year Y.
        pageTo(calendar, R.id.iv_left, (Y - 1) + "年12月");
        View lastCell = cell(calendar, 41);
        // Reads which January day the last cell shows, so the record below can be placed on
        // exactly that date.
        int jan = Integer.parseInt(text(lastCell, R.id.date_item));
        seed(rec(1, 6, Y - 1, 12, 24, 8), rec(1, 8, Y, 1, jan, 8), rec(1, 9, Y + 1, 1, 3, 8));
        // The records are seeded after the calendar is open. The tap alone must therefore read the
        // stored data for a day in the next year, showing 8.
        lastCell.performClick();
        idle();
        assertEquals("今日抽烟：8支", text(calendar, R.id.tv_txt1));
        pageTo(calendar, R.id.iv_right, Y + "年1月");

        View analyse = tab(main, R.id.tv_tab3, AnalyseFragment.class);
        // Paging right from December must reach January of the next year, where day 3 holds the
        // record of 9.
        pageTo(analyse, R.id.iv_right, (Y + 1) + "年1月");
        assertEquals("今天吸烟：9支", tap(chart(analyse, R.id.fl_content1), 3)[0]);
        pageTo(analyse, R.id.iv_left, Y + "年12月");

        // Opens the month view directly for January of year Y through its year and month extras.
        View month = start(MonthShowActivity.class, new Intent().putExtra("year", Y).putExtra("month", 1)).getWindow().getDecorView();
        pageTo(month, R.id.iv_left, (Y - 1) + "年12月");
        assertEquals("6支", text(row(month, 0), R.id.zhi));
        pageTo(month, R.id.iv_right, Y + "年1月");
        assertEquals("8支", text(row(month, 0), R.id.zhi));
    }

    // ---- year statistics ----

    @Test
    public void yearStatisticsTotalsMonthsNewestFirstStopsAtBoundsAndOpensMonthRecords() {
        // Year Y has January at 2 + 3 = 5 and December at 4, a total of 9, since the purchase of
        // 50 is not counted. The previous year has only June at 7.
        seed(rec(1, 2, Y, 1, 5, 8), rec(1, 3, Y, 1, 6, 8), rec(1, 4, Y, 12, 1, 8), rec(2, 50, Y, 12, 1, 9), rec(1, 7, Y - 1, 6, 1, 8));
        MainActivity main = startMain();
        main.findViewById(R.id.statics).performClick();
        StaticsActivity statics = next(main, StaticsActivity.class);
        View root = statics.getWindow().getDecorView();
        assertEquals(Y + "年", text(root, R.id.tv_title));
        assertEquals("今年共吸烟9支", text(root, R.id.total));
        assertEquals("12", text(row(root, 0), R.id.month));
        assertEquals("本月吸烟数量为：4支", text(row(root, 0), R.id.total));
        assertEquals("1", text(row(root, 1), R.id.month));
        assertEquals("本月吸烟数量为：5支", text(row(root, 1), R.id.total));

        // Paging right from the current year is refused with a toast, and the title stays on the
        // current year.
        root.findViewById(R.id.iv_right).performClick();
        assertEquals("无记录", ShadowToast.getTextOfLatestToast());
        assertEquals(Y + "年", text(root, R.id.tv_title));

        row(root, 1).performClick();
        // Tapping the January row opens RecordActivity for that month.
        assertEquals(Y + "年1月", text(next(statics, RecordActivity.class).getWindow().getDecorView(), R.id.tv_date));

        root.findViewById(R.id.iv_left).performClick();
        idle();
        assertEquals("今年共吸烟7支", text(root, R.id.total));
        assertEquals("6", text(row(root, 0), R.id.month));
        ShadowToast.reset();
        // The toast is reset first so that the toast asserted below is known to come from the tap
        // after reaching 2000.
        pageTo(root, R.id.iv_left, "2000年");
        // 2000 is the lowest year: one more left tap shows the toast and the title stays on 2000.
        root.findViewById(R.id.iv_left).performClick();
        idle();
        assertEquals("无记录", ShadowToast.getTextOfLatestToast());
        assertEquals("2000年", text(root, R.id.tv_title));
        assertEquals(View.VISIBLE, root.findViewById(R.id.empty).getVisibility());
    }

    // ---- report ----

    @Test
    public void reportSumsAllRecordsHighlightsFiguresAndSharesOneImage() throws Exception {
        Calendar last = Calendar.getInstance();
        // Setting day 1 before subtracting a month gives last month's year and month, including
        // January going back to December.
        last.set(Calendar.DAY_OF_MONTH, 1);
        last.add(Calendar.MONTH, -1);
        int ly = last.get(Calendar.YEAR), lm = last.get(Calendar.MONTH) + 1;
        // This month has 3 + 2 smoked and 20 spent, and last month has 4 smoked and 7 spent. The
        // record from two years back adds 1 smoked. Totals are 27 spent and 10 smoked over 3 days,
        // with a maximum of 5 and a minimum of 1 per day, and 10 / 3 shows as 3.33.
        seed(rec(1, 3, Y, M, 1, 8), rec(1, 2, Y, M, 1, 9), rec(2, 20, Y, M, 1, 9),
                rec(1, 4, ly, lm, 2, 8), rec(2, 7, ly, lm, 2, 8), rec(1, 1, Y - 2, 3, 3, 8));
        MainActivity main = startMain();
        main.findViewById(R.id.desc).performClick();
        ReportActivity report = next(main, ReportActivity.class);
        TextView desc = report.findViewById(R.id.desc);
        String date = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(new Date());
        assertEquals("截至" + date + "，\n本月买烟花费20元，上月花费7元，一共花费27元。\n本月一共抽烟5支，上月抽烟4支，累计一共抽烟10支。\n"
                + "累计抽烟3天，最多一天抽烟5支，最少一天抽烟1支，平均每天抽烟3.33支。", desc.getText().toString());
        SpannableString ss = (SpannableString) desc.getText();
        List<String> marked = new ArrayList<>();
        // Collects each coloured span's text in the order getSpans returns, which must match the
        // order of the highlighted figures.
        for (ForegroundColorSpan s : ss.getSpans(0, ss.length(), ForegroundColorSpan.class)) {
            marked.add(ss.subSequence(ss.getSpanStart(s), ss.getSpanEnd(s)).toString());
        }
        assertEquals(Arrays.asList(date, "20", "7", "27", "5", "4", "10", "3", "5", "1", "3.33"), marked);

        report.findViewById(R.id.tv_share).performClick();
        // Confirming the dialog starts a share to a fixed external timeline component, carrying
        // one image.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Intent timeline = shadowOf(report).getNextStartedActivity();
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"), timeline.getComponent());
        assertEquals("image/*", timeline.getType());
        Uri image = timeline.getParcelableExtra(Intent.EXTRA_STREAM);
        // Drops the last path segment so only the provider authority and its share path are
        // compared.
        assertEquals("content://com.qiyinruanjian.jieyan.fileprovider/share/", image.toString().replaceAll("[^/]*$", ""));
        File[] shared = new File(report.getCacheDir(), "share").listFiles();
        assertEquals(image.getLastPathSegment(), shared[0].getName());
        try (InputStream in = new FileInputStream(shared[0])) {
            // The first bytes 0x89 'P' begin the PNG signature, which shows the shared file is a
            // PNG image.
            assertEquals(0x89, in.read());
            assertEquals('P', in.read());
        }

        report.findViewById(R.id.tv_share).performClick();
        // Cancelling falls back to a system chooser that wraps an ACTION_SEND with the same Uri.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        Intent chooser = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(image, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // After the second share the share folder still holds one file.
        assertEquals(1, new File(report.getCacheDir(), "share").listFiles().length);
    }

    // ---- deprecated MonthActivity ----

    @Test
    public void monthActivityCountsSmokingDaysShowsLastRecordAndStopsAtBounds() throws Exception {
        Calendar prev = Calendar.getInstance();
        prev.set(Calendar.DAY_OF_MONTH, 1);
        prev.add(Calendar.MONTH, -1);
        int py = prev.get(Calendar.YEAR), pm = prev.get(Calendar.MONTH) + 1;
        seed(rec(1, 1, py, pm, 4, 8), rec(1, 1, Y, M, 1, 8), rec(1, 2, Y, M, 1, 9), rec(2, 9, Y, M, 1, 10));
        // getActivityInfo throws when the activity is not declared in the manifest, so this checks
        // that MonthActivity is still declared.
        app.getPackageManager().getActivityInfo(new ComponentName(app, MonthActivity.class), 0);
        MonthActivity activity = start(MonthActivity.class);
        View root = activity.getWindow().getDecorView();
        // Only day 1 of this month has smoking, so the smoke-free count is D - 1 and the smoking
        // count is 1. The time is the latest smoking record, 09:30, while the purchase at 10:30 is
        // ignored.
        assertEquals((D - 1) + "天", text(root, R.id.day1));
        assertEquals("1天", text(root, R.id.day2));
        assertEquals(String.format(Locale.ROOT, "%d年%02d月01日 09:30", Y, M), text(root, R.id.time1));

        root.findViewById(R.id.iv_right).performClick();
        assertEquals("无记录", ShadowToast.getTextOfLatestToast());
        assertEquals(Y + "年" + M + "月", text(root, R.id.tv_title));

        root.findViewById(R.id.iv_left).performClick();
        assertEquals(py + "年" + pm + "月", text(root, R.id.tv_title));
        // For the past month the whole month is counted: every day except day 4, the one smoking
        // day.
        assertEquals((days(py, pm) - 1) + "天", text(root, R.id.day1));
        ShadowToast.reset();
        // A further left tap past the previous month is refused with a toast, and the title stays
        // unchanged.
        root.findViewById(R.id.iv_left).performClick();
        assertEquals("无记录", ShadowToast.getTextOfLatestToast());
        assertEquals(py + "年" + pm + "月", text(root, R.id.tv_title));
    }

    // ---- empty data ----

    @Test
    public void withoutRecordsScreensShowZerosAndEmptyViews() {
        // Nothing is seeded here, so every screen reads an empty record list.
        MainActivity main = startMain();
        main.findViewById(R.id.month).performClick();
        View month = next(main, MonthShowActivity.class).getWindow().getDecorView();
        assertEquals(Y + "年" + M + "月", text(month, R.id.tv_title));
        assertEquals(View.VISIBLE, month.findViewById(R.id.empty).getVisibility());
        View calendar = tab(main, R.id.tv_tab2, CalendarFragment.class);
        assertEquals("今日抽烟：0支", text(calendar, R.id.tv_txt1));
        assertEquals("抽烟时间：无记录", text(calendar, R.id.tv_txt4));
        View analyse = tab(main, R.id.tv_tab3, AnalyseFragment.class);
        // With no records the average is 0 over the month, which prints as "0" with no decimal.
        assertArrayEquals(new String[]{"今天吸烟：0支", "本月吸烟：0支", "本月平均：0支"}, tap(chart(analyse, R.id.fl_content1), 1));

        View statics = start(StaticsActivity.class).getWindow().getDecorView();
        assertEquals("今年共吸烟0支", text(statics, R.id.total));
        assertEquals(View.VISIBLE, statics.findViewById(R.id.empty).getVisibility());
        assertTrue(text(start(ReportActivity.class).getWindow().getDecorView(), R.id.desc).endsWith("累计抽烟0天，最多一天抽烟0支，最少一天抽烟0支，平均每天抽烟0支。"));
        assertEquals("暂无记录", text(start(MonthActivity.class).getWindow().getDecorView(), R.id.time1));
    }
}

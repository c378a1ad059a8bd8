/*
 * Shows a month summary of stored smoking records. It parses the JSON record list kept in
 * preferences, keeps the type 1 records of the shown month, and writes three things: non-smoking
 * days, smoking days, and the date string of the last matching record. initView starts at the
 * current month and calls initData, which reloads AllList and the month length before getData
 * fills the views. The arrow handlers shift the shared year and month fields and repeat that path,
 * and tapping the smoking-day count opens MonthShowActivity for the shown month with type 2.
 */
package com.lantetia.wheelsurf.tt;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.lantetia.wheelsurf.entity.RecordModel;
import com.lantetia.wheelsurf.util.CalendarUtils;
import com.lantetia.wheelsurf.util.PreferencesUtils;
import com.lantetia.wheelsurf.view.LoadingDialog;
import com.qiyinruanjian.jieyan.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Deprecated
public class MonthActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Parsed copy of all stored records, refilled by initData; onClick reads only its first
     * element as the backward limit.
     */
    private List<RecordModel> AllList = new ArrayList<>();
    private TextView day1, day2, time1, tv_title;
    private int month;
    private int year;
    /**
     * Length of the shown month, set in initData before getData subtracts smoking days from it.
     */
    private int days;

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init();
        // The arrows step the shown month through onClick, and the back icon closes the screen.
        find(R.id.iv_left).setOnClickListener(this);
        find(R.id.iv_right).setOnClickListener(this);
        find(R.id.iv_back).setOnClickListener(this);
        day1 = find(R.id.day1);
        day2 = find(R.id.day2);
        time1 = find(R.id.time1);
        day2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MonthActivity.this, MonthShowActivity.class)
                        .putExtra("month", month)
                        .putExtra("year", year)
                        .putExtra("type", 2));
            }
        });
        // s1 and s2 relay taps to day1 and day2 through callOnClick, so tapping s2 opens the same
        // detail screen as day2.
        find(R.id.s1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                day1.callOnClick();
            }
        });
        find(R.id.s2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                day2.callOnClick();
            }
        });
        // Launch text stays in time1 only until getData, a few lines later, overwrites it with the
        // last record or the no-record text.
        String lasttime = getIntent().getStringExtra("lasttime");
        time1.setText(lasttime);
        tv_title = find(R.id.tv_title);
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives the 1 to 12 numbering that records and
        // titles use.
        month = calendar.get(Calendar.MONTH) + 1;
        tv_title.setText(year + "年" + month + "月");

        initData(year, month);
    }

    /**
     * Reads this.year and this.month rather than its arguments; every caller passes the fields, so
     * both agree. An empty stored string leaves AllList as it was.
     */
    private void initData(int year, int month) {
        if (!TextUtils.isEmpty(PreferencesUtils.getString(context, PreferencesUtils.allData, ""))) {
            AllList.clear();
            AllList.addAll(new Gson().fromJson(PreferencesUtils.getString(context, PreferencesUtils.allData, ""), new TypeToken<List<RecordModel>>() {
            }.getType()));
        }
        days = CalendarUtils.getDaysOfMonth(year, month);
        getData(this.year, this.month);
    }


    private void getData(int year, int month) {
        LoadingDialog.getInstance(context).show();
        List<RecordModel> data = new ArrayList<>();
        List<RecordModel> list = new ArrayList<>();
        if (!TextUtils.isEmpty(PreferencesUtils.getString(context, PreferencesUtils.allData, "")))
            list.addAll(new Gson().fromJson(PreferencesUtils.getString(context, PreferencesUtils.allData, ""), new TypeToken<List<RecordModel>>() {
            }.getType()));
        // A set, so several records on the same day add only one smoking day.
        Set<Integer> smokeDays = new HashSet<>();
        if (list.size() != 0)
            for (RecordModel model : list) {
                // Only type 1 records count as smoking; other types are ignored for both counts
                // and time1.
                if (model.getYear() == year && model.getMonth() == month && model.getType() == 1) {
                    data.add(model);
                    smokeDays.add(model.getDay());
                }
            }
        // Counts distinct days. With 31 days and 4 records on 3 days, day1 shows "28天" and day2
        // shows "3天".
        day1.setText((days - smokeDays.size()) + "天");
        day2.setText(smokeDays.size() + "天");
        // In the current month only the days elapsed so far count
        if ((Calendar.getInstance().get(Calendar.MONTH) + 1) == month
                && Calendar.getInstance().get(Calendar.YEAR) == year) {
            // For the current month, day1 counts only elapsed days. On the 10th with 3 smoking days
            // it shows "7天".
            int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            try {
                day1.setText((day - smokeDays.size()) + "天");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The last match in stored list order supplies the date shown in time1.
        if (data.size() > 0)
            time1.setText(data.get(data.size() - 1).getDateStr());
        else
            time1.setText("暂无记录");
        // Show and dismiss sit in the same synchronous pass, so the dialog covers only this
        // recount.
        LoadingDialog.getInstance(context).dismiss();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_month;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // With no stored records, the back arrow does nothing.
                if (AllList.isEmpty()) return;
                int year = AllList.get(0).getYear();
                int month = AllList.get(0).getMonth();
                // Going back stops, with a toast, once the shown month equals the year and month
                // of the first stored record.
                if (year == this.year && month == this.month) {
                    Toast.makeText(this, "无记录", Toast.LENGTH_SHORT).show();
                    return;
                }
                // January wraps to December of the previous year.
                if (this.month == 1) {
                    this.month = 12;
                    this.year -= 1;
                } else
                    this.month -= 1;
                // Data is recounted before the title changes, using the fields just updated.
                initData(this.year, this.month);
                tv_title.setText(this.year + "年" + this.month + "月");
                break;
            case R.id.iv_right:
                //取当前日期
                Calendar instance = Calendar.getInstance();
                // Going forward stops at the real current month, so future months are never shown.
                if (this.month == instance.get(Calendar.MONTH) + 1 && this.year == instance.get(Calendar.YEAR)) {
                    Toast.makeText(this, "无记录", Toast.LENGTH_SHORT).show();
                    return;
                }
                // December wraps to January of the next year.
                if (this.month == 12) {
                    this.month = 1;
                    this.year += 1;
                } else
                    this.month += 1;
                initData(this.year, this.month);
                tv_title.setText(this.year + "年" + this.month + "月");
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

}

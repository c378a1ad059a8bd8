/*
 * Lists smoking records (type 1) for one month from the preferences JSON, in a mode chosen by the
 * "type" extra. Mode 2 groups the month's records into one row per calendar day with the summed
 * count, highest day first; tapping a row starts a new instance in mode 1 for that day. Mode 1
 * lists each record of the chosen day with its time and count. initView reads year, month, type
 * and day from the intent and calls initData to build the list; the arrow handlers shift year and
 * month and rebuild it.
 */
package com.lantetia.wheelsurf.tt;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.lantetia.wheelsurf.entity.RecordModel;
import com.lantetia.wheelsurf.util.PreferencesUtils;
import com.qiyinruanjian.jieyan.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MonthShowActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private int month;
    private int year;
    /**
     * Display mode; when the extra is absent it defaults to 2, the per-day summary.
     */
    private int type;
    /**
     * Day of month used only in mode 1; defaults to 1.
     */
    private int day;

    @Override
    protected void initView() {
        super.initView();
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init();
        find(R.id.iv_back).setOnClickListener(this);
        TextView tv = find(R.id.title);
        LinearLayout title2 = find(R.id.title2);
        tv_title = find(R.id.tv_title);
        find(R.id.iv_left).setOnClickListener(this);
        find(R.id.iv_right).setOnClickListener(this);
        // A missing year or month falls back to 0, which no record matches, so the list is empty.
        year = getIntent().getIntExtra("year", 0);
        month = getIntent().getIntExtra("month", 0);
        type = getIntent().getIntExtra("type", 2);
        day = getIntent().getIntExtra("day", 1);
        tv_title.setText(year + "年" + month + "月");
        // Type 1 shows the single-day heading built from the date extra, type 2 shows title2, and
        // any other value leaves both as the layout defines them.
        if (type == 1) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(getIntent().getStringExtra("date") + "-抽烟详情");
        } else if (type == 2) {
            title2.setVisibility(View.VISIBLE);
        }
        initData(year, month);
    }

    /**
     * Builds new lists and a new adapter on each call, so moving months replaces the content
     * rather than appending to it.
     */
    private void initData(int year, int month) {
        RecyclerView recyclerView = find(R.id.recyclerView);
        List<RecordModel> data = new ArrayList<>();
        List<RecordModel> data1 = new ArrayList<>();
        List<RecordModel> datalist = new ArrayList<>();
        if (!TextUtils.isEmpty(PreferencesUtils.getString(context, PreferencesUtils.allData, "")))
            datalist.addAll(new Gson().fromJson(PreferencesUtils.getString(context, PreferencesUtils.allData, ""), new TypeToken<List<RecordModel>>() {
            }.getType()));
        if (datalist.size() != 0)
            for (RecordModel model : datalist) {
                if (model.getYear() == year && model.getMonth() == month && model.getType() == 1)
                    data.add(model);
            }
        // Keys are zero-padded, so month 3 day 7 becomes "03月07日" after the year, and the set
        // leaves one key per day however many records it has.
        Set<String> set = new HashSet<>();
        for (RecordModel model : data) {
            String monthStr = String.valueOf(model.getMonth());
            if (monthStr.length() == 1) monthStr = "0" + monthStr;
            String dayStr = String.valueOf(model.getDay());
            if (dayStr.length() == 1) dayStr = "0" + dayStr;
            set.add(model.getYear() + "年" + monthStr + "月" + dayStr + "日");
            // In mode 1, data1 gathers only the records of the requested day; year and month
            // already hold for every item in data.
            if (type == 1 && model.getYear() == year && model.getMonth() == month && model.getDay() == day) {
                data1.add(model);
            }
        }
        List<String> keyList = new ArrayList<>(set);
        List<Statics> staticsList = new ArrayList<>();
        for (String key : keyList) {
            int total = 0;
            for (RecordModel model : data) {
                // A record adds to a key when its date string contains that key, so each day's
                // total depends on getDateStr using the same padded 年月日 form.
                if (model.getDateStr().contains(key))
                    total += model.getCount();
            }
            Statics statics = new Statics();
            statics.setDate(key);
            statics.setTotal(total);
            staticsList.add(statics);
        }
        // Orders rows by the day number between 月 and 日, highest first; for 07 and 12, day 12
        // comes first. Equal days are not expected because keys are unique.
        Collections.sort(staticsList, new Comparator<Statics>() {
            @Override
            public int compare(Statics o1, Statics o2) {
                int i = o1.date.indexOf("月");
                int i1 = o1.date.indexOf("日");
                int j = o2.date.indexOf("月");
                int j1 = o2.date.indexOf("日");
                if (Integer.parseInt(o1.date.substring(i + 1, i1)) > Integer.parseInt(o2.date.substring(j + 1, j1)))
                    return -1;
                else return 1;
            }
        });
        if (type == 1) {
            // Mode 1 adapter over the single day's records; the else branch uses the per-day
            // summary rows.
            recyclerView.setAdapter(new BaseQuickAdapter<RecordModel, BaseViewHolder>(R.layout.item_1, data1) {
                @Override
                protected void convert(BaseViewHolder holder, RecordModel item) {
                    // The text after 日 is treated as the time, with ":" turned into 时 and 分
                    // appended, so a tail of 14:05 reads 14时05分.
                    int dayIndex = item.getDateStr().indexOf("日");
                    int end = item.getDateStr().length();
                    holder.setText(R.id.tv_date, item.getDateStr().substring(dayIndex + 1, end).replace(":", "时") + "分");
                    holder.setText(R.id.zhi, "抽烟" + item.getCount() + "支");
                }
            });
        } else {
            recyclerView.setAdapter(new BaseQuickAdapter<Statics, BaseViewHolder>(R.layout.item_1, staticsList) {

                @Override
                public int getItemCount() {
                    // Each size query also toggles the empty view, so a month without rows shows
                    // R.id.empty and one with rows hides it.
                    int size = super.getItemCount();
                    if (size == 0) find(R.id.empty).setVisibility(View.VISIBLE);
                    else find(R.id.empty).setVisibility(View.GONE);
                    return size;
                }

                @Override
                protected void convert(BaseViewHolder holder, Statics item) {
                    holder.setText(R.id.tv_date, item.date);
                    holder.setText(R.id.zhi, item.total + "支");
                    // Parses the day from the row key and opens mode 1 with the year and month
                    // this list was built from, passing the key as the heading date.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int i = item.date.indexOf("月");
                            int j = item.date.indexOf("日");
                            int mDay = Integer.parseInt(item.date.substring(i + 1, j));
                            startActivity(new Intent(MonthShowActivity.this, MonthShowActivity.class)
                                    .putExtra("month", month)
                                    .putExtra("year", year)
                                    .putExtra("day", mDay)
                                    .putExtra("date", item.date)
                                    .putExtra("type", 1));
                        }
                    });
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_month_show;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // Same wrap rules as MonthActivity, but with no limit in either direction.
                if (month == 1) {
                    month = 12;
                    year -= 1;
                } else
                    month -= 1;
                initData(year, month);
                tv_title.setText(year + "年" + month + "月");
                break;
            case R.id.iv_right:
                if (month == 12) {
                    month = 1;
                    year += 1;
                } else
                    month += 1;
                initData(year, month);
                tv_title.setText(year + "年" + month + "月");
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * onPause and onResume only defer to the superclass.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * One mode 2 row holding a day key and its summed count; the comparator and adapter read the
     * public fields directly.
     */
    public static class Statics {
        public String date;
        public int total;

        public void setDate(String date) {
            this.date = date;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}

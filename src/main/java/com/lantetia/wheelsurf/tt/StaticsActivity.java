/*
 * Shows per-month totals of stored records for one calendar year and lets the user step between
 * years. initView starts on the current year and calls initData, which hands off to getData.
 * getData parses the JSON list kept in preferences and keeps that year's records whose type is 1.
 * It then sums counts per month, sorts the months newest first and sets a fresh adapter. The year
 * field is shared state: the arrow buttons change it before reloading, and each row's click reads
 * it when opening RecordActivity.
 */
package com.lantetia.wheelsurf.tt;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.lantetia.wheelsurf.entity.RecordModel;
import com.lantetia.wheelsurf.util.PreferencesUtils;
import com.lantetia.wheelsurf.view.LoadingDialog;
import com.qiyinruanjian.jieyan.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class StaticsActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_title;
    /**
     * Year currently shown: it starts at the current year, the left arrow stops at 2000 and the
     * right arrow stops at the current year, and it is passed to RecordActivity when a month row
     * is tapped.
     */
    private int year;

    private RecyclerView recyclerView;
    private TextView total;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_statics;
    }

    private final DecimalFormat decimalFormat = new DecimalFormat("#.#");

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarDarkFont(false).init();
        total = find(R.id.total);
        recyclerView = find(R.id.recyclerView);
        find(R.id.iv_left).setOnClickListener(this);
        find(R.id.iv_right).setOnClickListener(this);
        find(R.id.iv_back).setOnClickListener(this);
        tv_title = find(R.id.tv_title);
        Calendar calendar = Calendar.getInstance();
        // Starting on the current year means the right arrow only shows its toast until the user
        // has stepped back at least once.
        year = calendar.get(Calendar.YEAR);
        tv_title.setText(year + "年");
        initData(year);
    }

    private void initData(int year) {
        getData(year);

    }

    private void getData(int year) {

        LoadingDialog.getInstance(context).show();
        List<RecordModel> year_data = new ArrayList<>();
        List<RecordModel> allData = new ArrayList<>();
        List<Statics> statisticsList = new ArrayList<>();

        // All records are stored as one JSON array string; an empty or absent value leaves allData
        // empty, so the screen shows the empty view and a total of 0.
        if (!TextUtils.isEmpty(PreferencesUtils.getString(context, PreferencesUtils.allData, ""))) {
            allData.addAll(new Gson().fromJson(PreferencesUtils.getString(context, PreferencesUtils.allData, ""), new TypeToken<List<RecordModel>>() {
            }.getType()));
        }

        if (allData.size() != 0) {
            for (RecordModel recordModel : allData) {
                if (recordModel.getYear() == year && recordModel.getType() == 1) {
                    year_data.add(recordModel);
                }
            }
        }

        // The set keeps each month once however many records it has; records for months 3, 3 and 5
        // give {3, 5}.
        HashSet<Integer> all = new HashSet<>();
        int total = 0;
        for (RecordModel recordModel : year_data) {

            if (recordModel.getYear() == year) {
                total += recordModel.getCount();
            }
            all.add(recordModel.getMonth());
        }

        this.total.setText("今年共吸烟" + total + "支");

        List<Integer> month = new ArrayList<>(all);

        // Each distinct month re-scans the year's records and sums their counts: counts 2 and 4 in
        // month 3 and 1 in month 5 give rows ("3","6") and ("5","1"), and the yearly total above
        // is 7.
        for (int i = 0; i < month.size(); i++) {
            Statics statics = new Statics();
            int month_total = 0;
            for (RecordModel recordModel : year_data) {
                if (recordModel.getMonth() == month.get(i)) {
                    month_total += recordModel.getCount();
                }
            }
            statics.setMonth(String.valueOf(month.get(i)));
            statics.setTotal(String.valueOf(month_total));
            statisticsList.add(statics);
        }

        // Sorts by numeric month, larger first, so the example lists 5 before 3; months are parsed
        // back to int because comparing the strings would misorder "10" and "9".
        Collections.sort(statisticsList, new Comparator<Statics>() {
            @Override
            public int compare(Statics o1, Statics o2) {
                if (Integer.parseInt(o1.month) > Integer.parseInt(o2.month)) {
                    return -1;
                }
                return 1;
            }
        });
        LoadingDialog.getInstance(context).dismiss();
        // Every load sets a new adapter, replacing the previous year's rows rather than updating
        // them.
        recyclerView.setAdapter(new BaseQuickAdapter<Statics, BaseViewHolder>(R.layout.item_statics, statisticsList) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, Statics statistics) {

                baseViewHolder.setText(R.id.month, statistics.month);
                baseViewHolder.setText(R.id.total, "本月吸烟数量为：" + statistics.total+"支");
                baseViewHolder.getView(R.id.container).setOnClickListener((view) -> {
                    // Sends the row's month plus the year field as read at tap time; the two match
                    // the shown list because each year change also rebuilds the adapter.
                    startActivity(new Intent().setClass(context, RecordActivity.class).putExtra("month", Integer.parseInt(statistics.month)).putExtra("year", StaticsActivity.this.year));
                });

            }

            @Override
            public int getItemCount() {
                // RecyclerView calls getItemCount while laying out, so this is where the
                // empty-state view is toggled: visible when the year has no matching records,
                // hidden otherwise.
                int count = super.getItemCount();
                if (count == 0) {
                    find(R.id.empty).setVisibility(View.VISIBLE);
                } else {
                    find(R.id.empty).setVisibility(View.GONE);
                }
                return count;
            }

        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_left:

                // 2000 is the lowest reachable year; pressing left there shows a toast and loads
                // nothing.
                if (year == 2000) {
                    Toast.makeText(this, "无记录", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The year is decremented before initData reads it, so the data and the title both
                // use the new year.
                initData(year -= 1);
                tv_title.setText(year + "年");

                break;

            case R.id.iv_right:

                Calendar calendar = Calendar.getInstance();
                int currentYear = calendar.get(Calendar.YEAR);
                // The current year is recomputed on every click, so forward steps stop at today's
                // year.
                if (year == currentYear) {
                    Toast.makeText(this, "无记录", Toast.LENGTH_SHORT).show();
                    return;
                }
                initData(year += 1);
                tv_title.setText(year + "年");

                break;
            default:
                break;
        }
    }

    /**
     * Row model holding month and total as strings for direct display; the month is parsed back to
     * int for sorting and for the RecordActivity extra.
     */
    static class Statics {
        public String month;
        public String total;

        public void setMonth(String month) {
            this.month = month;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }
}

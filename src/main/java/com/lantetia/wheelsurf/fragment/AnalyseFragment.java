/*
 * Shows two line charts for one month: daily cigarette counts and daily money spent, built from
 * records kept as a JSON list in preferences. initView registers on the event bus, starts at the
 * current year and month and calls getData. The arrow clicks step the month and reload, a
 * REFRESH_CODE event reloads the same month, and onDestroy unregisters. getData filters records to
 * the month, splits them by type, merges records of the same day, computes month totals and
 * per-day averages, then builds one chart point per day carrying a JSON payload.
 */
package com.lantetia.wheelsurf.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantetia.wheelsurf.entity.RecordModel;
import com.lantetia.wheelsurf.eventbus.EventBusUtil;
import com.lantetia.wheelsurf.eventbus.EventCode;
import com.lantetia.wheelsurf.eventbus.EventMessage;
import com.lantetia.wheelsurf.util.DateFormatUtils;
import com.lantetia.wheelsurf.util.PreferencesUtils;
import com.lantetia.wheelsurf.view.LineChartManager;
import com.lantetia.wheelsurf.view.LoadingDialog;
import com.qiyinruanjian.jieyan.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 分析Fragment
 */
public class AnalyseFragment extends BaseFragment implements View.OnClickListener {
    private FrameLayout fl_content1, fl_content2;
    private Calendar cal;
    private TextView tv_title;
    /**
     * Month is 1 to 12 here, not Calendar's zero-based value; days() and the title depend on that.
     */
    private int year, month;
    /**
     * Keeps at most one decimal, so an average of 2.333 shows as "2.3" and 2.0 shows as "2".
     */
    private DecimalFormat decimalFormat=new DecimalFormat("#.#");
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_analyse;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        EventBusUtil.register(this);
        fl_content1 = find(R.id.fl_content1);
        fl_content2 = find(R.id.fl_content2);
        find(R.id.iv_left).setOnClickListener(this);
        find(R.id.iv_right).setOnClickListener(this);
        tv_title = find(R.id.tv_title);
        cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to match the month numbers stored in
        // records.
        month = cal.get(Calendar.MONTH) + 1;
        tv_title.setText(year + "年" + month + "月");
        getData(year, month);
    }

    //获取指定年指定月下的天数
    private int days(int year, int month) {
        Calendar cal = Calendar.getInstance();
        // Because the month argument is 1-based, Calendar reads it as the following month, and day
        // 0 rolls back to the last day of the wanted month: for month 2 it lands on the end of
        // February and returns 28 or 29.
        cal.set(year, month, 0); //输入类型为int类型

        return cal.get(Calendar.DAY_OF_MONTH);
    }

    //获取数据
    private void getData(int year, int month) {
        // The dialog is dismissed at the end of this method, which runs all its work on the
        // calling thread.
        LoadingDialog.getInstance(context).show();
        List<RecordModel> countModels = new ArrayList<>();
        List<RecordModel> priceModels = new ArrayList<>();
        List<RecordModel> allDataModels = new ArrayList<>();
        // Parsing is skipped when nothing is stored, leaving the list empty and both charts at
        // zero.
        if (!TextUtils.isEmpty(PreferencesUtils.getString(context, PreferencesUtils.allData, ""))) {
            allDataModels.addAll(new Gson().fromJson(PreferencesUtils.getString(context, PreferencesUtils.allData, ""), new TypeToken<List<RecordModel>>() {
            }.getType()));
        }
        if (allDataModels.size() != 0) {
            for (RecordModel recordModel : allDataModels) {
                if (recordModel.getYear() == year && recordModel.getMonth() == month) {
                    // Records of type 1 feed the count chart; any other type feeds the price
                    // chart.
                    if (recordModel.getType() == 1) {//抽烟
                        countModels.add(recordModel);
                    } else {
                        priceModels.add(recordModel);
                    }
                }
            }
        }
        List<Entry> countEntries = new ArrayList<>();
        List<RecordModel> allCountModel = new ArrayList<>();
        List<RecordModel> saveModel;
        RecordModel recordModels;
        // Each pass takes the first remaining record and pulls out every later record of the same
        // day; j-- compensates for the removal so the element that shifts into slot j is not
        // skipped.
        while (countModels.size() > 0) {
            saveModel = new ArrayList<>();
            saveModel.add(countModels.get(0));
            countModels.remove(0);
            for (int j = 0; j < countModels.size(); j++) {
                if (saveModel.get(0).getDay() == countModels.get(j).getDay()) {
                    saveModel.add(countModels.get(j));
                    countModels.remove(j);
                    j--;
                }
            }
            recordModels = new RecordModel();
            for (int j = 0; j < saveModel.size(); j++) {
                if (j == 0) {
                    // The day's first record is reused and its count grows in place, so records
                    // with counts 3 and 2 on day 5 become one day-5 record with count 5.
                    recordModels = saveModel.get(0);
                } else {
                    recordModels.setCount(recordModels.getCount() + saveModel.get(j).getCount());
                }
            }
            allCountModel.add(recordModels);
        }
        int max = 0;
        int mothCount = 0;
        for (int i = 0; i < allCountModel.size(); i++) {
            mothCount = mothCount + allCountModel.get(i).getCount();
        }
        // The float cast avoids integer division: 45 cigarettes over a 30-day month gives 1.5, not
        // 1.
        float f = (float) mothCount / days(year, month);
        // Sorts ascending by day; the per-day loop below needs this order so consecutive data days
        // are matched in one pass.
        Collections.sort(allCountModel, new Comparator<RecordModel>() {
            @Override
            public int compare(RecordModel o1, RecordModel o2) {
                if (o1.getDay() > o2.getDay()) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
        // Remembers the last day that had data, which is handed to the chart below.
        int finashDay = 0;
        // Builds one point per day from 1 to the month length. A matched day adds its point and
        // advances j, so the zero point after the inner loop lands on the next day. Consecutive
        // recorded days chain this way because the list is sorted. When the last day has data,
        // j is past the month end and no zero point is added.
        for (int j = 1; j < days(year, month) + 1; j++) {
            for (int i = 0; i < allCountModel.size(); i++) {
                // The maximum is taken over all merged days, whichever day j is.
                if (max < allCountModel.get(i).getCount()) {
                    max = allCountModel.get(i).getCount();
                }
                // For a 30-day month with data on days 3 and 4: j=1 and j=2 get zero points; at
                // j=3 day 3 matches and j becomes 4, then day 4 matches and j becomes 5; the zero
                // point goes to day 5 and the outer loop resumes at 6, so each day gets exactly
                // one point.
                if (allCountModel.get(i).getDay() == j) {
                    dataModel dataModel = new dataModel();
                    dataModel.setType(1);
                    dataModel.setDayCount("今天吸烟：" + allCountModel.get(i).getCount() + "支");
                    dataModel.setMonthCount("本月吸烟：" + mothCount + "支");
                    dataModel.setAverage("本月平均：" + decimalFormat.format(f)  + "支");
                    // The dataModel is serialized to JSON and stored as the entry's data, so the
                    // marker can show day, month and average text for that point.
                    countEntries.add(new Entry(j, allCountModel.get(i).getCount(), new Gson().toJson(dataModel)));
                    finashDay = j;
                    j++;
                }
            }
            dataModel dataModel = new dataModel();
            dataModel.setType(1);
            dataModel.setDayCount("今天吸烟：" + 0 + "支");
            dataModel.setMonthCount("本月吸烟：" + mothCount + "支");
            dataModel.setAverage("本月平均：" + decimalFormat.format(f) + "支");
            if (j <= days(year, month)) countEntries.add(new Entry(j, 0f, new Gson().toJson(dataModel)));
        }
        LineChart lineChart1 = new LineChart(context);
        // Scrolls relative to today's day of month from the system clock, whatever month is being
        // shown.
        lineChart1.moveViewToX(Integer.parseInt(DateFormatUtils.long2Str(System.currentTimeMillis(), "dd")) - 8);
        // Clearing the container first keeps a reload from stacking a second chart on the old one.
        fl_content1.removeAllViews();
        fl_content1.addView(lineChart1);
        LineChartManager lineChartManager1 = new LineChartManager(lineChart1, max + 20);
        lineChartManager1.setMarkerView(requireActivity());
        // Passes one less than the last data day, or the day itself when it is 0 or 1.
        lineChartManager1.showLineChart(countEntries, "", finashDay > 1 ? finashDay - 1 : finashDay, getResources().getColor(R.color.main_white));
        List<Entry> priceEntries = new ArrayList<>();
        List<RecordModel> allPriceModel = new ArrayList<>();
        List<RecordModel> priceModel;
        // Same same-day grouping as the count list, but summing price instead of count.
        while (priceModels.size() > 0) {
            priceModel = new ArrayList<>();
            priceModel.add(priceModels.get(0));
            priceModels.remove(0);
            for (int j = 0; j < priceModels.size(); j++) {
                if (priceModel.get(0).getDay() == priceModels.get(j).getDay()) {
                    priceModel.add(priceModels.get(j));
                    priceModels.remove(j);
                    j--;
                }
            }
            recordModels = new RecordModel();
            for (int j = 0; j < priceModel.size(); j++) {
                if (j == 0) {
                    recordModels = priceModel.get(0);
                } else {
                    recordModels.setPrice(recordModels.getPrice() + priceModel.get(j).getPrice());
                }
            }
            allPriceModel.add(recordModels);
        }
        Collections.sort(allPriceModel, new Comparator<RecordModel>() {
            @Override
            public int compare(RecordModel o1, RecordModel o2) {
                if (o1.getDay() > o2.getDay()) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
        // Month total of merged daily prices; divided by the month's day count below the same way
        // as the cigarette average.
        int priceNum = 0;
        for (int i = 0; i < allPriceModel.size(); i++) {
            priceNum = priceNum + allPriceModel.get(i).getPrice();
        }
        float price = (float) priceNum / days(year, month);
        int price_max = 0;
        int finalDay = 0;
        // Uses the same day-advancing scheme as the count loop, with i as the day; unlike the
        // count loop, price_max only considers days that match the current i.
        for (int i = 1; i < days(year, month) + 1; i++) {
            for (int j = 0; j < allPriceModel.size(); j++) {
                if (allPriceModel.get(j).getDay() == i) {
                    if (price_max < allPriceModel.get(j).getPrice()) {
                        price_max = allPriceModel.get(j).getPrice();
                    }
                    dataModel dataModel = new dataModel();
                    dataModel.setType(1);
                    dataModel.setDayCount("今天花钱：￥" + allPriceModel.get(j).getPrice());
                    dataModel.setMonthCount("本月花钱：￥" + priceNum);
                    dataModel.setAverage("本月平均花钱：￥" + decimalFormat.format(price) );
                    priceEntries.add(new Entry(i, allPriceModel.get(j).getPrice(), new Gson().toJson(dataModel)));
                    finalDay = i;
                    i++;
                }
            }
            dataModel dataModel = new dataModel();
            dataModel.setType(1);
            dataModel.setDayCount("今天花钱：￥" + 0 );
            dataModel.setMonthCount("本月花钱：￥" + priceNum);
            dataModel.setAverage("本月平均花钱：￥" + decimalFormat.format(price) );
            if (i <= days(year, month)) priceEntries.add(new Entry(i, 0f, new Gson().toJson(dataModel)));
        }
        LineChart lineChart2 = new LineChart(context);
        lineChart2.moveViewToX(Integer.parseInt(DateFormatUtils.long2Str(System.currentTimeMillis(), "dd")) - 8);
        fl_content2.removeAllViews();
        fl_content2.addView(lineChart2);
        // The chart manager gets the highest daily price plus 30, where the count chart used the
        // highest count plus 20.
        LineChartManager lineChartManager2 = new LineChartManager(lineChart2, price_max + 30);
        lineChartManager2.setMarkerView(requireActivity());
        lineChartManager2.showLineChart(priceEntries, "", finalDay > 1 ? finalDay - 1 : finalDay, getResources().getColor(R.color.main_white));
        LoadingDialog.getInstance(context).dismiss();
    }

    /**
     * Delivered on the main thread, so getData can touch the views; any code other than
     * REFRESH_CODE is ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage msg) {
        if (msg.getCode() == EventCode.REFRESH_CODE) {
            // Reloads whatever month is currently shown, not the current month.
            getData(year, month);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView so the bus stops delivering events after the
        // fragment is destroyed.
        EventBusUtil.unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // Stepping back from January wraps to December of the previous year.
                if (month == 1) {
                    month = 12;
                    year--;
                } else {
                    month--;
                }
                tv_title.setText(year + "年" + month + "月");
                getData(year, month);
                break;
            case R.id.iv_right:
                // Stepping forward from December wraps to January of the next year.
                if (month == 12) {
                    month = 1;
                    year++;
                } else {
                    month++;
                }
                tv_title.setText(year + "年" + month + "月");
                getData(year, month);
                break;
        }
    }

    /**
     * Payload attached to each chart entry as JSON; Gson uses the field names as keys, so renaming
     * a field changes the JSON that readers of the entry data receive. Both charts set type to 1.
     */
    public class dataModel {
        String dayCount;
        int type;
        String monthCount;
        String average;

        public String getDayCount() {
            return dayCount;
        }

        public void setDayCount(String dayCount) {
            this.dayCount = dayCount;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getMonthCount() {
            return monthCount;
        }

        public void setMonthCount(String monthCount) {
            this.monthCount = monthCount;
        }

        public String getAverage() {
            return average;
        }

        public void setAverage(String average) {
            this.average = average;
        }
    }
}

/*
 * Shows a month calendar as a 7-column grid of 42 day cells, with a summary below it of the
 * smoking and purchase records stored for one day. initView sets year, month and day to today,
 * builds the grid through initData and loads the summary through getData. The arrow buttons shift
 * year and month and rebuild the grid, while tapping a cell selects it and loads that cell's date.
 * Each getData call parses every record from the allData preference, flags grid cells whose date
 * has records and fills the five summary views.
 */
package com.lantetia.wheelsurf.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantetia.wheelsurf.adapter.CalendarAdapter;
import com.lantetia.wheelsurf.entity.CalendarModel;
import com.lantetia.wheelsurf.entity.RecordModel;
import com.lantetia.wheelsurf.eventbus.EventBusUtil;
import com.lantetia.wheelsurf.eventbus.EventCode;
import com.lantetia.wheelsurf.eventbus.EventMessage;
import com.lantetia.wheelsurf.util.CalendarUtils;
import com.lantetia.wheelsurf.util.DoublePreciseUtils;
import com.lantetia.wheelsurf.util.PreferencesUtils;
import com.lantetia.wheelsurf.view.LoadingDialog;
import com.qiyinruanjian.jieyan.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CalendarFragment extends BaseFragment implements View.OnClickListener {
    /**
     * At most one fractional digit and no trailing zero, so 0.9166 prints as "0.9" and 2.0 as "2";
     * used for lost time and the purchase total.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.#");

    // 当前年份
    private int year;
    // 当前月份
    private int month;
    // 当前日
    private int day;

    // 数据集适配器
    private CalendarAdapter calendarAdapter;

    /**
     * tv_txt1 shows the day's cigarette count, tv_txt2 the brands bought, tv_txt3 the price total,
     * tv_txt4 the smoking time, tv_txt5 the lost lifetime; tv_title shows the displayed year and
     * month.
     */
    private TextView tv_txt1, tv_txt2, tv_txt3, tv_txt4, tv_txt5, tv_title;
    private RecyclerView rlv_content;

    protected int getLayoutId() {
        return R.layout.fragment_calendar;
    }

    @Override
    protected void initView(View rootView, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so REFRESH_CODE from the input screens
        // reaches this instance for as long as it exists.
        EventBusUtil.register(this);
        find(R.id.iv_left).setOnClickListener(this);
        find(R.id.iv_right).setOnClickListener(this);
        tv_txt1 = find(R.id.tv_txt1);
        tv_txt2 = find(R.id.tv_txt2);
        tv_txt3 = find(R.id.tv_txt3);
        tv_txt4 = find(R.id.tv_txt4);
        tv_txt5 = find(R.id.tv_txt5);
        tv_title = find(R.id.tv_title);
        rlv_content = find(R.id.rlv_content);

        // Seven columns, one per weekday starting on Sunday, so the 42 cells from initData form
        // six rows.
        GridLayoutManager manager = new GridLayoutManager(context, 7);
        rlv_content.setLayoutManager(manager);

        // 绑定并设置适配器
        calendarAdapter = new CalendarAdapter(R.layout.item_calendar_layout);
        rlv_content.setAdapter(calendarAdapter);

        // 初始化year,month,day
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based; month is kept 1-based, as are the record months it is
        // compared with.
        month = cal.get(Calendar.MONTH) + 1;
        day = cal.get(Calendar.DAY_OF_MONTH);

        tv_title.setText(year + "年" + month + "月");

        // 初始化日期，以及配置数据源
        initData(year, month);

        // Single selection: every cell's isselect is cleared before the tapped one is set, and the
        // summary then loads the tapped cell's own date, which may lie in the previous or next
        // month.
        calendarAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                for (int i = 0; i < calendarAdapter.getData().size(); i++) {
                    calendarAdapter.getData().get(i).setIsselect(0);
                }
                calendarAdapter.getData().get(position).setIsselect(1);
                calendarAdapter.notifyDataSetChanged();
                // The fields year, month and day stay unchanged, so a later REFRESH_CODE reloads
                // the stored date, not the tapped one.
                getData(calendarAdapter.getData().get(position).getYear(), calendarAdapter.getData().get(position).getMonth(), calendarAdapter.getData().get(position).getDay());
            }
        });
    }

    // 初始化RecyclerView数据源
    private void initData(int a_year, int a_month) {
        //把日历中显示的几个月中间月份的日期提取出来放在一个List，数据源
        calendarAdapter.getData().clear();
        // 通过year和month来构造一个Calendar
        Calendar cal = Calendar.getInstance();
        // Old cells are cleared first. Calendar months are 0-based, hence a_month - 1, and day 1
        // makes DAY_OF_WEEK give the weekday of the 1st (Sunday = 1).
        cal.set(a_year, a_month - 1, 1);
        // 声明一个6x7的二维数组，用来存放当月日期
        int[][] day = new int[6][7];
        // 得到当月的第1天是星期几
        int weekdayOfFirstDay = cal.get(Calendar.DAY_OF_WEEK);
        // 得到当月的天数
        int daysInMonth = CalendarUtils.getDaysOfMonth(a_year, a_month);
        // 得到上个月的天数
        int daysInLastMonth = CalendarUtils.getLastDaysOfMonth(a_year, a_month);
        // 把日期填入数组中，存入list
        int nextNumber = 1;
        // lastNumber walks the days of the shown month; nextNumber numbers the following month's
        // days in the cells after it.
        int lastNumber = 1;
        // Six rows of seven always give 42 cells, added in row order. Afterwards getData runs for
        // the fields year, month and day; the local array named day hides the day field, hence
        // this.day.
        for (int i = 0; i < day.length; i++) {
            for (int j = 0; j < day[i].length; j++) {
                //如果是第一行，并且还没到这个月第1天是星期几的天数
                if (i == 0 && j < weekdayOfFirstDay - 1) {
                    //前一个月的日期
                    day[i][j] = daysInLastMonth - weekdayOfFirstDay + 2 + j;
                    // Leading cells: if the 1st is a Wednesday (DAY_OF_WEEK 4) after a 31-day
                    // month, j = 0..2 give 31 - 4 + 2 + j = 29, 30, 31.
                    CalendarModel model = new CalendarModel();
                    int cellYear, cellMonth;
                    // January's previous month is December of the year before.
                    if (a_month == 1) {
                        cellYear = a_year - 1;
                        cellMonth = 12;
                    } else {
                        cellYear = a_year;
                        cellMonth = a_month - 1;
                    }
                    model.setIsCurMonth(0);//不是本月
                    model.setIsToday(0);//不是今天
                    model.setIsselect(0);//不被选中
                    model.setYear(cellYear);
                    model.setMonth(cellMonth);
                    model.setDay(day[i][j]);
                    calendarAdapter.addData(model);
                } else if (lastNumber <= daysInMonth) {
                    //这个月的日期
                    day[i][j] = lastNumber;
                    CalendarModel model = new CalendarModel();
                    model.setIsCurMonth(1);//是本月
                    model.setIsselect(0);//不被选中
                    model.setYear(a_year);
                    model.setMonth(a_month);
                    model.setDay(day[i][j]);
                    calendarAdapter.addData(model);
                    // Advanced only here, so once it passes daysInMonth the remaining cells go to
                    // the next-month branch.
                    lastNumber++;
                } else {
                    //下一个月的日期
                    day[i][j] = nextNumber++;
                    CalendarModel model = new CalendarModel();
                    int cellYear, cellMonth;
                    // December's next month is January of the following year.
                    if (a_month == 12) {
                        cellYear = a_year + 1;
                        cellMonth = 1;
                    } else {
                        cellYear = a_year;
                        cellMonth = a_month + 1;
                    }
                    model.setIsCurMonth(0);//不是本月
                    model.setIsToday(0);//不是今天
                    model.setIsselect(0);//不被选中
                    model.setYear(cellYear);
                    model.setMonth(cellMonth);
                    model.setDay(day[i][j]);
                    calendarAdapter.addData(model);
                }
            }
        }
        /**调用获取数据方法*/
        getData(year, month, this.day);
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, so getData can touch the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage event) {
        // REFRESH_CODE is posted by the input screens after a record is saved. The summary is
        // reloaded for the stored year, month and day; day is only set in initView.
        switch (event.getCode()) {
            case EventCode.REFRESH_CODE:
                getData(year, month, day);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    /**
     * syear, smonth and sday are 1-based values compared directly with each record's fields;
     * nothing is cached between calls.
     */
    private void getData(int syear, int smonth, int sday) {
        LoadingDialog.getInstance(context).show();
        List<RecordModel> smoke = new ArrayList<>();
        List<RecordModel> buy = new ArrayList<>();
        List<RecordModel> all = new ArrayList<>();
        // An empty allData string leaves all empty, so no cell is flagged and every summary line
        // shows its zero or no-record text.
        if (!TextUtils.isEmpty(PreferencesUtils.getString(context, PreferencesUtils.allData, ""))) {
            all.addAll(new Gson().fromJson(PreferencesUtils.getString(context, PreferencesUtils.allData, ""), new TypeToken<List<RecordModel>>() {
            }.getType()));
        }
        // Each record is checked against all 42 cells; a matching cell gets isToday set to 1,
        // which flags days with records, including neighbouring-month days in the grid.
        for (int i = 0; i < all.size(); i++) {
            for (int j = 0; j < calendarAdapter.getData().size(); j++) {
                if (all.get(i).getYear() == calendarAdapter.getData().get(j).getYear()
                        && all.get(i).getMonth() == calendarAdapter.getData().get(j).getMonth()
                        && all.get(i).getDay() == calendarAdapter.getData().get(j).getDay()) {
                    calendarAdapter.getData().get(j).setIsToday(1);
                    calendarAdapter.notifyItemChanged(j);
                }
            }
        }
        // 按类型分出所选日期的抽烟记录和买烟记录
        if (all.size() != 0) {
            // Type 1 goes to smoke; every other type, including the purchases saved as type 2,
            // goes to buy.
            for (RecordModel recordModel : all) {
                if (recordModel.getYear() == syear && recordModel.getMonth() == smonth && recordModel.getDay() == sday) {
                    if (recordModel.getType() == 1) {
                        smoke.add(recordModel);
                    } else {
                        buy.add(recordModel);
                    }
                }
            }
        }

        // smoke holds only records of the selected day, so the date test below always passes;
        // tv_txt4 keeps the dateStr of the last such record in stored order.
        boolean choseSmoke = false;
        int smokeCount = 0;
        for (RecordModel recordModel : smoke) {
            if (recordModel.getYear() == syear && recordModel.getMonth() == smonth && recordModel.getDay() == sday) {
                smokeCount = smokeCount + recordModel.getCount();
                tv_txt4.setText("抽烟时间：" + recordModel.getDateStr());
                choseSmoke = true;
            }
        }
        if (choseSmoke) {
            tv_txt1.setText("今日抽烟：" + smokeCount + "支");
            // The day's total is converted, e.g. records of 3 and 2 give 5 cigarettes, 55 minutes,
            // "0.9小时".
            tv_txt5.setText("损失寿命：" + getLostTime(smokeCount));
        } else {
            tv_txt1.setText("今日抽烟：" + 0 + "支");
            tv_txt4.setText("抽烟时间：无记录");
            tv_txt5.setText("损失寿命：0分钟");
        }

        boolean choseBuy = false;
        int priceCount = 0;
        StringBuilder brands = new StringBuilder();
        for (RecordModel recordModel : buy) {
            if (recordModel.getYear() == syear && recordModel.getMonth() == smonth && recordModel.getDay() == sday) {
                // Prices are ints, so decimalFormat prints the total without a fraction, e.g. 20 +
                // 15 gives "35".
                priceCount = priceCount + recordModel.getPrice();
                brands.append(recordModel.getBrands()).append(",");
                choseBuy = true;
            }
        }
        if (choseBuy) {
            // Each brand was followed by a comma; dropping the last character turns "A,B," into
            // "A,B".
            tv_txt2.setText("香烟品牌：" + brands.toString().substring(0, brands.toString().length() - 1));
            tv_txt3.setText("香烟价格：" + decimalFormat.format(priceCount) + "元");
        } else {
            tv_txt2.setText("香烟品牌：无记录");
            tv_txt3.setText("香烟价格：" + 0 + "元");
        }
        LoadingDialog.getInstance(context).dismiss();
    }

    private String getLostTime(int count) {
        String lostTime;
        //11分钟一只烟，所以直接使用乘法计算
        int lostMinute = (int) DoublePreciseUtils.mul(count, 11.0);
        // Units by size: below 1440 minutes hours, between 1440 and 43200 days, between 43200 and
        // 518400 months of 30 days, above 518400 years of 360 days. E.g. 55 minutes gives "0.9小时",
        // 2200 gives 1.53 days "1.5天", 55000 gives 1.27 months "1.3月", 550000 gives 1.06 years
        // "1.1年".
        if (lostMinute < 60 * 24) {
            //小于一天就用小时
            lostTime = decimalFormat.format((float) lostMinute / 60) + "小时";
        } else if (lostMinute > 60 * 24 && lostMinute < 60 * 24 * 30) {
            //大于一天小于一个月就用天
            lostTime = decimalFormat.format((float) lostMinute / 60 / 24) + "天";
        } else if (lostMinute > 60 * 24 * 30 && lostMinute < 60 * 24 * 30 * 12) {
            //大于一个月小于一年就用月
            lostTime = decimalFormat.format((float) lostMinute / 60 / 24 / 30) + "月";
        } else if (lostMinute > 60 * 24 * 30 * 12) {
            //大于一年就用年
            lostTime = decimalFormat.format((float) lostMinute / 60 / 24 / 30 / 12) + "年";
        } else {
            lostTime = "0秒";
        }
        return lostTime;
    }

    @Override
    public void onClick(View v) {
        // Arrows step one month with year wrap-around, e.g. left from month 1 gives month 12 of
        // year - 1; initData rebuilds all cells, dropping any selection, and reloads the summary
        // for the stored day number in the new month.
        switch (v.getId()) {
            case R.id.iv_left:
                if (month == 1) {
                    month = 12;
                    year = year - 1;
                } else {
                    month = month - 1;
                }
                //日历
                initData(year, month);
                tv_title.setText(year + "年" + month + "月");
                break;
            case R.id.iv_right:
                if (month == 12) {
                    month = 1;
                    year = year + 1;
                } else {
                    month = month + 1;
                }
                //日历
                initData(year, month);
                tv_title.setText(year + "年" + month + "月");
                break;
            default:
                break;
        }
    }
}

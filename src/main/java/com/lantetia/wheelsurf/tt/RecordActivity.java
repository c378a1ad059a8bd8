/*
 * Shows the records of one kind (cigarette counts, or spending when the "type" extra is not 1) for
 * a chosen month, read from the shared MainActivity.mList. initView wires the list adapter, the
 * month picker and the add and back buttons, then calls getData, which filters mList by type and
 * month, writes a summary line and refills the adapter. Edits open EditSubjectActivity with the
 * record's index in mList. Deletes remove it from mList, save the list, rebuild this screen and
 * post a refresh event. The chosen year and month live in fields and in the intent, so a rebuild
 * stays on that month.
 */
package com.lantetia.wheelsurf.tt;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.lantetia.wheelsurf.adapter.RecordAdapter;
import com.lantetia.wheelsurf.entity.RecordModel;
import com.lantetia.wheelsurf.eventbus.EventBusUtil;
import com.lantetia.wheelsurf.eventbus.EventCode;
import com.lantetia.wheelsurf.eventbus.EventMessage;
import com.lantetia.wheelsurf.util.DateFormatUtils;
import com.lantetia.wheelsurf.util.PreferencesUtils;
import com.lantetia.wheelsurf.util.ToastUtils;
import com.lantetia.wheelsurf.view.CustomDatePicker2;
import com.lantetia.wheelsurf.view.DelTipsDialog;
import com.qiyinruanjian.jieyan.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class RecordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to the latest shown instance in initView, and cleared when that one is destroyed.
     */
    public static RecordActivity instance = null;
    private TextView tv_date;
    private CustomDatePicker2 mDatePicker;
    private long currentTimeMillis;
    private int type = 1;
    private RecyclerView rlv_content;
    private RecordAdapter recordAdapter;
    private TextView tv_info;
    private TextView empty;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    protected void initView() {
        super.initView();
        ImmersionBar.with(this).statusBarDarkFont(false).init();
        instance = RecordActivity.this;
        // Defaults to 1, the cigarette-count mode; any other value switches getData to summing
        // prices.
        type = getIntent().getIntExtra("type", 1);
        find(R.id.add).setOnClickListener(this);
        find(R.id.iv_back).setOnClickListener(this);
        rlv_content = find(R.id.rlv_content);
        tv_date = find(R.id.tv_date);
        tv_date.setOnClickListener(this);
        tv_info = find(R.id.tv_info);
        empty = find(R.id.empty);
        rlv_content.setLayoutManager(new LinearLayoutManager(context));
        recordAdapter = new RecordAdapter(R.layout.item_record_layout, empty);
        recordAdapter.setType(type);
        rlv_content.setAdapter(recordAdapter);
        // Adapter positions index the filtered, sorted month list, not mList, so both callbacks
        // map a row to mList by matching getID().
        recordAdapter.setClick(new RecordAdapter.Click() {
            @Override
            public void edit(int position) {
                //修改
                try {
                    for (int i = 0; i < MainActivity.mList.size(); i++) {
                        if (recordAdapter.getData().get(position).getID() == MainActivity.mList.get(i).getID()) {
                            // No break here, so if several mList entries share the ID, one edit
                            // screen is started for each match.
                            startActivity(new Intent().putExtra("index", i).setClass(context, EditSubjectActivity.class));
                        }
                    }
                } catch (Exception e) {
                    // An adapter position that is out of range throws here and ends in this toast.
                    ToastUtils.show(context, "未找到该条记录");
                }
            }

            @Override
            public void del(int position) {
                // Nothing changes until the user confirms in the dialog.
                new DelTipsDialog(RecordActivity.this, new DelTipsDialog.Confrim() {
                    @Override
                    public void confrim() {
                        //删除
                        try {
                            for (int i = 0; i < MainActivity.mList.size(); i++) {
                                if (recordAdapter.getData().get(position).getID() == MainActivity.mList.get(i).getID()) {
                                    // The whole remaining list is saved again as JSON under
                                    // allData, the screen is rebuilt, and REFRESH_CODE tells other
                                    // screens the data changed.
                                    MainActivity.mList.remove(i);
                                    PreferencesUtils.putString(context, PreferencesUtils.allData, new Gson().toJson(MainActivity.mList));
                                    initView();
                                    EventBusUtil.post(new EventMessage<>(EventCode.REFRESH_CODE));
                                    // Stop at the match: after the rebuild, position points into
                                    // the new list.
                                    break;
                                }
                            }
                            getData(year, month, day);
                        } catch (Exception e) {
                            ToastUtils.show(context, "未找到该条记录");
                        }
                    }
                }).show();
            }
        });
        currentTimeMillis = System.currentTimeMillis();
        tv_date.setText(DateFormatUtils.long2Str(currentTimeMillis, "yyyy年MM月"));
        Calendar selectedCalendar = Calendar.getInstance(Locale.CHINA);
        // The next line replaces this value with currentTimeMillis, so the picker's selected time
        // is now.
        selectedCalendar.set(Integer.parseInt(DateFormatUtils.long2Str(System.currentTimeMillis(), "yyyy")), 0, 1);
        selectedCalendar.setTimeInMillis(currentTimeMillis);
        long selectedTime = selectedCalendar.getTimeInMillis();
        Calendar defaultCalendar = Calendar.getInstance(Locale.CHINA);
        // The picker's earliest time is 1 January ten years before the current year.
        defaultCalendar.set(Integer.parseInt(DateFormatUtils.long2Str(System.currentTimeMillis(), "yyyy")) - 10, 0, 1);
        long defaultTime = defaultCalendar.getTimeInMillis();
        mDatePicker = new CustomDatePicker2(context, new CustomDatePicker2.Callback() {

            @Override
            public void onTimeSelected(long timestamp) {
                currentTimeMillis = timestamp;
                tv_date.setText(DateFormatUtils.long2Str(timestamp, "yyyy年MM月"));
                // Calendar.MONTH is zero-based, so 1 is added to keep month in 1..12, the form
                // getData compares with RecordModel.getMonth().
                calendar.setTimeInMillis(currentTimeMillis);
                year = calendar.get(Calendar.YEAR);//年
                month = calendar.get(Calendar.MONTH) + 1;//月
                day = calendar.get(Calendar.DAY_OF_MONTH);//日
                // Kept in the intent, so the rebuild after a delete stays on this month
                getIntent().putExtra("year", year).putExtra("month", month);
                getData(year, month, day);
            }
        }, defaultTime, selectedTime);
        mDatePicker.setSelectedTime(currentTimeMillis, false);
        // 不允许点击屏幕或物理返回键关闭
        mDatePicker.setCancelable(false);
        mDatePicker.setCanShowPreciseTime(false);
        mDatePicker.setScrollLoop(false);
        mDatePicker.setCanShowAnim(false);
        // getData and the picker callback both write to this calendar, so it must be created
        // before the getData call below.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);//年
        //本地
        int local_Year = calendar.get(Calendar.YEAR);
        int local_Month = calendar.get(Calendar.MONTH) + 1;
        // A year or month put in the intent by the picker takes priority over the current date.
        month = getIntent().getIntExtra("month", local_Month);
        year = getIntent().getIntExtra("year", local_Year);
        // The month is not zero-padded here, unlike the "yyyy年MM月" text set by the picker, so the
        // label for March reads "3月" at first and "03月" after a pick.
        tv_date.setText(year + "年" + month + "月");

        day = calendar.get(Calendar.DAY_OF_MONTH);//日
        getData(year, month, day);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if a newer instance has not already replaced it.
        if (instance == this) {
            instance = null;
        }
    }

    private int year;
    private int month;
    private int day;

    private Calendar calendar;

    /**
     * Month is 1-based: for month 3 the calendar is set to Calendar month 2, day 1. If mList is
     * null or empty, nothing is refreshed and the adapter keeps its old rows and summary text.
     */
    private void getData(int y, int month, int day) {
        calendar.set(y, month - 1, 1);
        //遍历
        if (MainActivity.mList != null && !MainActivity.mList.isEmpty()) {
            List<RecordModel> mList1 = new ArrayList<>();
            for (int m = 0; m < MainActivity.mList.size(); m++) {
                if (MainActivity.mList.get(m).getType() == type) {
                    mList1.add(MainActivity.mList.get(m));
                }
            }
            // For non-cigarette types, the summary shows two sums over records of that type: price
            // for the selected year and month, and price across all records.
            if (type != 1) {
                //计算本月消费，累计消费
                int all = 0;
                int zongyan = 0;
                for (int a = 0; a < mList1.size(); a++) {
                    if (y == mList1.get(a).getYear()
                            && month == mList1.get(a).getMonth()) {
                        all += mList1.get(a).getPrice();
                    }
                    zongyan += mList1.get(a).getPrice();
                }
                tv_info.setText("累计" + zongyan + "元，本月消费" + all + "元");
            }
            List<RecordModel> recordModels = new ArrayList<>();
            int zongyan = 0;
            // Keeps the records of the selected year and month and adds up their counts; only type
            // 1 displays that count.
            for (int j = 0; j < mList1.size(); j++) {
                if (y == mList1.get(j).getYear()
                        && month == mList1.get(j).getMonth()) {
                    recordModels.add(mList1.get(j));
                    zongyan += mList1.get(j).getCount();
                }
            }
            if (type == 1) {
                tv_info.setText("本月抽烟 " + zongyan + " 支");
            }
            //降序排列
            Collections.sort(recordModels, new Comparator<RecordModel>() {
                @Override
                public int compare(RecordModel o1, RecordModel o2) {
                    // Arguments are reversed, so a larger getTimeMills() sorts first and the
                    // newest record is at the top.
                    return Long.compare(o2.getTimeMills(), o1.getTimeMills());
                }
            });
            // The adapter's list is cleared in place and refilled, replacing the rows rather than
            // appending.
            recordAdapter.getData().clear();
            recordAdapter.addData(recordModels);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.add://添加
                // The type picks which page InputActivity opens on: 0 for type 1, otherwise 1.
                // This screen then finishes.
                if (type == 1) {
                    startActivity(new Intent().setClass(context, InputActivity.class).putExtra("currentIndex", 0));
                } else {
                    startActivity(new Intent().setClass(context, InputActivity.class).putExtra("currentIndex", 1));
                }
                finish();
                break;
            case R.id.tv_date: {
                // Switches the picker to year-and-month selection before opening it on the current
                // selection.
                mDatePicker.setCanShowYM(true);
                mDatePicker.show(currentTimeMillis);
            }
            break;
        }
    }
}

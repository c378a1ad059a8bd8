/*
 * Shows a dashboard built from smoking and purchase records stored as one JSON list in
 * preferences: today, yesterday, month and all-time counts, this month's spend, a derived time
 * figure and a live counter since the latest smoking record. initView wires navigation and a
 * quick-record button that appends to MainActivity.mList, saves it and calls initData. initData
 * reloads and splits the records, and setData computes the totals and restarts a one-second Timer.
 * onStart and refresh events rerun initData, and onResume, onPause and onDestroy restart or cancel
 * the timer, which reads lastTimeMills as setData updates it.
 */
package com.lantetia.wheelsurf.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantetia.wheelsurf.HttpUtil;
import com.lantetia.wheelsurf.entity.RecordModel;
import com.lantetia.wheelsurf.eventbus.EventBusUtil;
import com.lantetia.wheelsurf.eventbus.EventCode;
import com.lantetia.wheelsurf.eventbus.EventMessage;
import com.lantetia.wheelsurf.tt.CalculateActivity;
import com.lantetia.wheelsurf.tt.InputActivity;
import com.lantetia.wheelsurf.tt.MainActivity;
import com.lantetia.wheelsurf.tt.MonthShowActivity;
import com.lantetia.wheelsurf.tt.RecordActivity;
import com.lantetia.wheelsurf.tt.ReportActivity;
import com.lantetia.wheelsurf.tt.SetActivity;
import com.lantetia.wheelsurf.tt.StaticsActivity;
import com.lantetia.wheelsurf.tt.WebViewActivity;
import com.lantetia.wheelsurf.util.DateFormatUtils;
import com.lantetia.wheelsurf.util.DoublePreciseUtils;
import com.lantetia.wheelsurf.util.PreferencesUtils;
import com.qiyinruanjian.jieyan.R;
import com.wx.goodview.GoodView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private TextView yesterday, tv_time, tv_price, tv_count, tv_all_count, tv_date, tv_lost_time, tv_news;
    /**
     * Replaced with a fresh instance on every setData call, so the date fields always come from
     * the current clock.
     */
    private Calendar calendar;
    /**
     * Overwritten by setData with today's date; month is 1-based, and the month button passes year
     * and month as extras.
     */
    private int year, month, day;
    private Timer timer;
    /**
     * Start point of the live counter: the latest smoking record's time, kept in preferences under
     * Smokeless.
     */
    private long lastTimeMills;
    /**
     * At most one fractional digit, e.g. 1.8333 formats as "1.8" and 2.0 as "2".
     */
    private DecimalFormat dec = new DecimalFormat("#.#");
    private ImageView iv_action0;
    private RelativeLayout container;
    private ImageView iv_ad;
    private ImageView close;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Must stay paired with the unregister call in onDestroy.
        EventBusUtil.register(this);
        find(R.id.ll_content1).setOnClickListener(this);
        find(R.id.ll_content2).setOnClickListener(this);
        find(R.id.iv_set).setOnClickListener(this);
        find(R.id.tv_input).setOnClickListener(this);
        container = find(R.id.container);
        yesterday = find(R.id.yesterday);
        tv_time = find(R.id.tv_time);
        tv_count = find(R.id.tv_count);
        tv_price = find(R.id.tv_price);
        tv_date = find(R.id.tv_date);
        tv_all_count = find(R.id.tv_all_count);
        tv_lost_time = find(R.id.tv_lost_time);
        tv_news = find(R.id.tv_news);

        iv_ad = find(R.id.iv_ad);
        close = find(R.id.close);
        // Does the same as the iv_action button below.
        find(R.id.action0).setOnClickListener(view -> startActivity(new Intent(getContext(), CalculateActivity.class)));


        find(R.id.desc).setOnClickListener(view -> startActivity(new Intent(getContext(), ReportActivity.class)));
        // type 2 is passed here, the same value ll_content2 sends to RecordActivity.
        find(R.id.month).setOnClickListener(view -> startActivity(new Intent(getContext(), MonthShowActivity.class).putExtra("month", month).putExtra("year", year).putExtra("type", 2)));
        GoodView goodView = new GoodView(getContext());
        find(R.id.statics).setOnClickListener(view -> startActivity(new Intent(getContext(), StaticsActivity.class)));
        calendar = Calendar.getInstance(Locale.CHINA);
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 makes January 1, matching record months parsed
        // from "MM".
        month = calendar.get(Calendar.MONTH) + 1;
        // With nothing stored the counter starts at the current time and shows zero.
        lastTimeMills = PreferencesUtils.getLong(context, PreferencesUtils.Smokeless, System.currentTimeMillis());

        find(R.id.iv_action).setOnClickListener(v -> {
            startActivity(new Intent(getContext(), CalculateActivity.class));
        });
        iv_action0 = find(R.id.iv_action0);
        iv_action0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks repeat taps; the handler re-enables the button when message 1 arrives one
                // second later.
                iv_action0.setEnabled(false);
                handler.sendEmptyMessageDelayed(1, 1000);
                goodView.setTextInfo("+1", Color.BLACK, 20);
                goodView.show(view);
                Snackbar snackbar = Snackbar
                        .make(tv_news, "记录成功", Snackbar.LENGTH_SHORT);
                snackbar.setDuration(500);
                snackbar.show();


                long time = System.currentTimeMillis();
                RecordModel recordModel = new RecordModel();
                // The ID comes from a separate clock read, so it can differ from time by a
                // millisecond.
                recordModel.setID(System.currentTimeMillis());
                recordModel.setType(1);
                recordModel.setCount(1);
                recordModel.setTimeMills(time);
                recordModel.setDateStr(DateFormatUtils.long2Str(time, "yyyy年MM月dd日 HH:mm"));
                // Year, month and day are parsed from the same millisecond value as dateStr, e.g.
                // "03" parses to month 3.
                recordModel.setYear(Integer.parseInt(DateFormatUtils.long2Str(time, "yyyy")));
                recordModel.setMonth(Integer.parseInt(DateFormatUtils.long2Str(time, "MM")));
                recordModel.setDay(Integer.parseInt(DateFormatUtils.long2Str(time, "dd")));
                // The whole shared list is rewritten as JSON, and initData then rereads
                // preferences rather than mList.
                MainActivity.mList.add(recordModel);
                PreferencesUtils.putString(context, PreferencesUtils.allData, new Gson().toJson(MainActivity.mList));
                initData();
            }
        });


        // A null or empty result hides the image; otherwise the returned string is the preference
        // key marking it as seen and also the URL opened.
        HttpUtil.getHtml("http://news.example/chouyanxiaoxi.html", html -> {
            if (html==null || html.isEmpty()){
                iv_ad.setVisibility(View.GONE);
            }else {
                iv_ad.setVisibility(View.VISIBLE);
                // s2 shows until this string has been stored once; the click below stores it, so
                // s1 shows afterwards.
                if (PreferencesUtils.getString(getContext(), html) == null) {
                    iv_ad.setImageResource(R.mipmap.s2);
                } else {
                    iv_ad.setImageResource(R.mipmap.s1);
                }
                iv_ad.setOnClickListener(v -> {
                    iv_ad.setImageResource(R.mipmap.s1);
                    PreferencesUtils.putString(getContext(), html, html);
                    startActivity(new Intent(getContext(), WebViewActivity.class)
                            .putExtra("url", html)
                    );
                });
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start, so records added in other activities show on return.
        initData();
    }

    /**
     * Records with type 1 are smoking entries and every other type is a purchase; the stored
     * list's last element sets the tv_news line and which RecordActivity type it opens.
     */
    private void initData() {
        List<RecordModel> recordModels = new ArrayList<>();
        List<RecordModel> recordBuyModels = new ArrayList<>();
        List<RecordModel> allRecordModels = new ArrayList<>();
        // With no stored JSON the lists stay empty and setData shows the zero state.
        if (!TextUtils.isEmpty(PreferencesUtils.getString(context, PreferencesUtils.allData, ""))) {
            allRecordModels.addAll(new Gson().<List<RecordModel>>fromJson(PreferencesUtils.getString(context, PreferencesUtils.allData, ""), new TypeToken<List<RecordModel>>() {
            }.getType()));
        }

        if (allRecordModels.size() != 0) {
            for (RecordModel recodeModel : allRecordModels) {
                if (recodeModel.getType() == 1) {
                    recordModels.add(recodeModel);
                } else {
                    recordBuyModels.add(recodeModel);
                }
            }

            // Last in stored order means the most recently appended record, not the latest by
            // timeMills.
            if (allRecordModels.get(allRecordModels.size() - 1).getType() == 1) {
                tv_news.setText(allRecordModels.get(allRecordModels.size() - 1).getDateStr() + "  抽烟" + allRecordModels.get(allRecordModels.size() - 1).getCount() + "支");
                tv_news.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), RecordActivity.class)
                                .putExtra("type", 1));
                    }
                });
            } else {
                tv_news.setText(allRecordModels.get(allRecordModels.size() - 1).getDateStr() + "  买" + allRecordModels.get(allRecordModels.size() - 1).getBrands() + "烟" + allRecordModels.get(allRecordModels.size() - 1).getPrice() + "元");
                tv_news.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), RecordActivity.class)
                                .putExtra("type", 2));
                    }
                });
            }

        }
        // Runs even with no records, so the zero values are set and the timer restarts.
        setData(recordModels, recordBuyModels);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage event) {
        // Delivered on the main thread, so views are updated directly here.
        if (event.getCode() == EventCode.REFRESH_CODE) {
            initData();
        }
    }

    /**
     * Sums the records against the current date, writes the totals to the views, then restarts the
     * counter timer.
     */
    private void setData(List<RecordModel> recordModels, List<RecordModel> recordBuyModels) {
        int lastday = 0;
        // Today, not the day the page opened
        calendar = Calendar.getInstance(Locale.CHINA);
        if (recordBuyModels == null || recordBuyModels.size() == 0) {
            tv_price.setText(0 + "");
        } else {
            // Ascending by timeMills; the month sum below does not depend on this order.
            Collections.sort(recordBuyModels, new Comparator<RecordModel>() {
                @Override
                public int compare(RecordModel o1, RecordModel o2) {
                    return Long.compare(o1.getTimeMills(), o2.getTimeMills());
                }
            });
            int monthmoney = 0;
            for (RecordModel recordBuyModel : recordBuyModels) {
                //按月抽烟计算花费金额
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH) + 1;
                day = calendar.get(Calendar.DAY_OF_MONTH);
                // Only purchases dated in the current year and month are summed.
                if (recordBuyModel.getYear() == year && recordBuyModel.getMonth() == month) {
                    monthmoney += recordBuyModel.getPrice();
                }
            }
            tv_price.setText(monthmoney + "");
        }
        if (recordModels == null || recordModels.size() == 0) {
            tv_date.setText("无记录");
            tv_all_count.setText("0");
            tv_lost_time.setText("0");
            tv_count.setText("0");
        } else {
            Collections.sort(recordModels, new Comparator<RecordModel>() {
                @Override
                public int compare(RecordModel o1, RecordModel o2) {
                    return Long.compare(o1.getTimeMills(), o2.getTimeMills());
                }
            });
            // After the ascending sort the last element is the latest smoking time; persisting it
            // lets the counter resume after a restart.
            lastTimeMills = recordModels.get(recordModels.size() - 1).getTimeMills();
            PreferencesUtils.putLong(context, PreferencesUtils.Smokeless, lastTimeMills);
            //按月抽烟支数
            int monthCount = 0;
            //按日支数
            int dayCount = 0;
            //总支数
            int allCount = 0;
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);

            // Subtracting a day rolls back across months and years: on 1 March this gives the last
            // day of February, and on 1 January it gives 31 December of the prior year.
            Calendar aCalendar = new GregorianCalendar();
            Date DateTime = new Date();
            aCalendar.setTime(DateTime);
            aCalendar.add(Calendar.DAY_OF_MONTH, -1);
            int y = aCalendar.get(Calendar.YEAR);
            int m = aCalendar.get(Calendar.MONTH) + 1;
            int d = aCalendar.get(Calendar.DAY_OF_MONTH);

            // One pass fills every total; a record from today adds to dayCount, monthCount and
            // allCount.
            for (RecordModel recodeModel : recordModels) {
                if (recodeModel.getYear() == y
                        && recodeModel.getMonth() == m
                        && recodeModel.getDay() == d) {
                    lastday += recodeModel.getCount();
                }
                if (recodeModel.getYear() == year
                        && recodeModel.getMonth() == month
                        && recodeModel.getDay() == day) {
                    dayCount += recodeModel.getCount();
                }
                if (recodeModel.getYear() == year
                        && recodeModel.getMonth() == month) {
                    monthCount += recodeModel.getCount();
                }
                allCount += recodeModel.getCount();
            }
            yesterday.setText("昨日 "+lastday+"支");
            tv_count.setText("" + dayCount);
            tv_date.setText(monthCount + "支");
            tv_all_count.setText(allCount + "支");
            tv_lost_time.setText(getLostTime(allCount));
        }
        // Each Timer owns a thread that keeps ticking until cancelled, so the previous one is
        // stopped before replacing it.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Splits elapsed milliseconds into parts, e.g. 90061000 ms gives 1 day, 25-24=1
                // hour, 1501-1440-60=1 minute and 90061-86400-3600-60=1 second.
                Long time = System.currentTimeMillis() - lastTimeMills;
                Long day = time / (60 * 60 * 1000 * 24);
                Long hour = time / (60 * 60 * 1000) - day * 24;
                Long min = time / (60 * 1000) - day * 24 * 60 - hour * 60;
                Long second = time / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;
                // TimerTask runs on the Timer's own thread, so the view is set on the UI thread.
                requireActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_time.setText(day + "天" + hour + "小时" + min + "分" + second + "秒");
                    }
                });
            }
        }, 0, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStart has already started a timer through initData; this cancels and replaces it so
        // only one runs.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Long time = System.currentTimeMillis() - lastTimeMills;
                Long day = time / (60 * 60 * 1000 * 24);
                Long hour = time / (60 * 60 * 1000) - day * 24;
                Long min = time / (60 * 1000) - day * 24 * 60 - hour * 60;
                Long second = time / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;
                requireActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_time.setText(day + "天" + hour + "小时" + min + "分" + second + "秒");
                    }
                });
            }
        }, 0, 1000);
    }

    // Re-enables the quick-record button after the delayed message arrives
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Any message re-enables the button; only message 1 is ever sent.
            super.handleMessage(msg);
            iv_action0.setEnabled(true);
        }
    };

    private String getLostTime(int count) {
        // count times 11.0 is truncated to an int, and the thresholds treat it as minutes: 60 is
        // an hour, 1440 a day, 43200 thirty days, 518400 twelve such months; e.g. count 10 gives
        // 110, shown as 110/60 = "1.8" hours.
        int time = (int) DoublePreciseUtils.mul(count, 11.0);
        String timer = "0秒";
        if (time < 60) {
            timer = dec.format((float) time) + "分钟";
        } else if (time < 1440) {
            timer = dec.format((float) time / 60) + "小时";
        } else if (time > 1440 && time < 43200) {
            timer = dec.format((float) time / 60 / 24) + "天";
        } else if (time > 43200 && time < 518400) {
            timer = dec.format((float) time / 60 / 24 / 30) + "月";
        } else if (time > 518400) {
            timer = dec.format((float) time / 60 / 24 / 30 / 12) + "年";
        }
        return timer;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the ticking while the fragment is not in the foreground; onResume starts a new
        // timer.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An event while paused starts a timer that onPause will not cancel
        if (timer != null) {
            timer.cancel();
        }
        // Matches the register call in initView, so no refresh event reaches a destroyed fragment.
        EventBusUtil.unregister(this);
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // ll_content1 opens RecordActivity with no type extra, while ll_content2 passes type 2.
        switch (v.getId()) {
            case R.id.iv_set:
                startActivity(intent.setClass(context, SetActivity.class));
                break;
            case R.id.ll_content1:
                startActivity(intent.setClass(context, RecordActivity.class));
                break;
            case R.id.ll_content2:
                startActivity(intent.putExtra("type", 2).setClass(context, RecordActivity.class));
                break;
            case R.id.tv_input:
                startActivity(intent.setClass(context, InputActivity.class));
                break;
            default:
                break;
        }
    }
}

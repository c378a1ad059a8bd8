/*
 * Edits one record of MainActivity.mList, chosen by the index extra, with a smoking form for type
 * 1 and a purchase form for any other type. Each form fills its fields and a CustomDatePicker2
 * from the record. On confirm, onClick writes the fields back into that same RecordModel, saves
 * the whole list as JSON under PreferencesUtils.allData, posts REFRESH_CODE and reopens
 * RecordActivity. The list must already be loaded by MainActivity: when it is null or empty,
 * initView returns before any listener is set, including the back button's.
 */
package com.lantetia.wheelsurf.tt;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.lantetia.wheelsurf.entity.RecordModel;
import com.lantetia.wheelsurf.eventbus.EventBusUtil;
import com.lantetia.wheelsurf.eventbus.EventCode;
import com.lantetia.wheelsurf.eventbus.EventMessage;
import com.lantetia.wheelsurf.util.DateFormatUtils;
import com.lantetia.wheelsurf.util.PreferencesUtils;
import com.lantetia.wheelsurf.util.ToastUtils;
import com.lantetia.wheelsurf.view.CustomDatePicker2;
import com.lantetia.wheelsurf.view.LoadingDialog;
import com.qiyinruanjian.jieyan.R;

import java.util.Calendar;

public class EditSubjectActivity extends BaseActivity implements View.OnClickListener {

    private RecordModel recordModel;
    /**
     * Position in MainActivity.mList; 0 when the extra is missing.
     */
    private int index;
    private LinearLayout ll_content1, ll_content2;//抽烟(1)，购买(2)
    private EditText et_once, et_brands, et_price;
    private TextView tv_time, tv_confirm, tv_confirm2, tv_times;
    /**
     * Time picked for the smoking form and for the purchase form; each starts at the record's time
     * and is replaced by its picker callback.
     */
    private long currentTimeMillis, currentTimeMillis2;//选中时间
    private CustomDatePicker2 mDatePicker, mDatePicker2;

    @Override
    protected void initView() {
        super.initView();
        ImmersionBar.with(this).statusBarDarkFont(false).init();
        index = getIntent().getIntExtra("index", 0);
        if (MainActivity.mList == null || MainActivity.mList.isEmpty()) {
            return;
        }
        // This is the list's own object, so the setters in onClick change the list entry directly;
        // get needs index within the list size.
        recordModel = MainActivity.mList.get(index);
        find(R.id.iv_back).setOnClickListener(this);
        ll_content1 = find(R.id.ll_content1);
        ll_content2 = find(R.id.ll_content2);
        if (recordModel.getType() == 1) {//抽烟
            ll_content1.setVisibility(View.VISIBLE);
            ll_content2.setVisibility(View.GONE);
            initSmoke();
        } else {
            ll_content1.setVisibility(View.GONE);
            ll_content2.setVisibility(View.VISIBLE);
            initBuy();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_subject;
    }

    private void initSmoke() {
        et_once = find(R.id.et_once);
        tv_time = find(R.id.tv_time);
        find(R.id.tv_cancel).setOnClickListener(this);
        tv_confirm = find(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        tv_time.setOnClickListener(this);

        //时间选择器
        currentTimeMillis = recordModel.getTimeMills();
        tv_time.setText(DateFormatUtils.long2Str(currentTimeMillis, "yyyy年MM月dd日 HH:mm"));
        // Calendar months count from 0, so this sets 1 February 1970 while keeping the current
        // time of day; the result is passed to the picker as startTime.
        Calendar instance = Calendar.getInstance();
        instance.set(1970, 1, 1);
        long startTime = instance.getTimeInMillis();

        // The record's own time is passed as endTime; the Calendar round trip leaves the value
        // unchanged.
        instance.setTimeInMillis(currentTimeMillis);
        long endTime = instance.getTimeInMillis();

        mDatePicker = new CustomDatePicker2(context, new CustomDatePicker2.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                currentTimeMillis = timestamp;
                tv_time.setText(DateFormatUtils.long2Str(currentTimeMillis, "yyyy年MM月dd日 HH:mm"));
            }
        }, startTime, endTime);
        mDatePicker.setCancelable(false);
        mDatePicker.setCanShowPreciseTime(true);
        mDatePicker.setScrollLoop(false);
        mDatePicker.setCanShowAnim(false);

        et_once.setText("" + recordModel.getCount());
        // The stored date string replaces the text set from timeMills above, and the picker later
        // opens from this text.
        tv_time.setText(recordModel.getDateStr());

    }

    private void initBuy() {
        find(R.id.tv_cancel2).setOnClickListener(this);
        et_brands = find(R.id.et_brands);
        et_price = find(R.id.et_price);
        tv_times = find(R.id.tv_times);
        tv_times.setOnClickListener(this);
        tv_confirm2 = find(R.id.tv_confirm2);
        tv_confirm2.setOnClickListener(this);

        //时间选择器
        currentTimeMillis2 = recordModel.getTimeMills();
        tv_times.setText(DateFormatUtils.long2Str(currentTimeMillis2, "yyyy年MM月dd日 HH:mm"));
        Calendar instance = Calendar.getInstance();
        instance.set(1970, 1, 1);
        long startTime = instance.getTimeInMillis();

        instance.setTimeInMillis(currentTimeMillis2);
        long endTime = instance.getTimeInMillis();
        mDatePicker2 = new CustomDatePicker2(context, new CustomDatePicker2.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                currentTimeMillis2 = timestamp;
                tv_times.setText(DateFormatUtils.long2Str(currentTimeMillis2, "yyyy年MM月dd日 HH:mm"));
            }
        }, startTime, endTime);
        mDatePicker2.setCancelable(false);
        mDatePicker2.setCanShowPreciseTime(true);
        mDatePicker2.setScrollLoop(false);
        mDatePicker2.setCanShowAnim(false);

        et_brands.setText(recordModel.getBrands());
        et_price.setText("" + recordModel.getPrice());
        // As in the smoking form, the stored date string overwrites the formatted time and becomes
        // mDatePicker2's starting text.
        tv_times.setText(recordModel.getDateStr());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_cancel:
            case R.id.tv_cancel2:
                finish();
                break;
            case R.id.tv_time:
                // The label's current text is passed to the picker as its starting selection.
                mDatePicker.show(tv_time.getText().toString());
                break;
            case R.id.tv_times:
                mDatePicker2.show(tv_times.getText().toString());
                break;
            case R.id.tv_confirm://抽烟确认
                // The button is disabled and a loading dialog shown before validation; the
                // empty-count branch undoes both before returning.
                tv_confirm.setEnabled(false);
                LoadingDialog.getInstance(context).show();
                if (TextUtils.isEmpty(et_once.getText().toString())) {
                    ToastUtils.show(context, "请输入抽烟次数");
                    LoadingDialog.getInstance(context).dismiss();
                    v.setEnabled(true);
                    return;
                }
                //保存
                recordModel.setID(System.currentTimeMillis());
                recordModel.setType(1);
                try {
                    // Text that does not fit an int, such as "99999999999", makes the count 1.
                    recordModel.setCount(Integer.parseInt(et_once.getText().toString()));
                } catch (Exception e) {
                    recordModel.setCount(1);
                }
                recordModel.setTimeMills(currentTimeMillis);
                recordModel.setDateStr(tv_time.getText().toString());
                // Year, month and day come from the picked time, not the label: a month formatted
                // as "03" is stored as 3.
                recordModel.setYear(Integer.parseInt(DateFormatUtils.long2Str(currentTimeMillis, "yyyy")));
                recordModel.setMonth(Integer.parseInt(DateFormatUtils.long2Str(currentTimeMillis, "MM")));
                recordModel.setDay(Integer.parseInt(DateFormatUtils.long2Str(currentTimeMillis, "dd")));
                // The whole list is serialized, so this save also writes every other record as it
                // is in memory.
                MainActivity.mList.set(index, recordModel);
                PreferencesUtils.putString(context, PreferencesUtils.allData, new Gson().toJson(MainActivity.mList));

                LoadingDialog.getInstance(context).dismiss();
                // REFRESH_CODE makes MainActivity clear and reload mList from preferences.
                EventBusUtil.post(new EventMessage<>(EventCode.REFRESH_CODE));//通知其他页面更新

                // Any open RecordActivity is finished and a new one started, so the record list
                // reopens after the edit; the smoking path passes no type extra.
                if (RecordActivity.instance != null) {
                    RecordActivity.instance.finish();
                }
                startActivity(new Intent().setClass(context, RecordActivity.class));
                finish();
                tv_confirm.setEnabled(true);
                break;
            case R.id.tv_confirm2://购买确认
                tv_confirm2.setEnabled(false);
                // Unlike the smoking confirm, no loading dialog is shown; each early return
                // re-enables the button.
                if (TextUtils.isEmpty(et_brands.getText().toString())) {
                    ToastUtils.show(context, "请输入香烟品牌");
                    tv_confirm2.setEnabled(true);
                    return;
                }
                // An empty price, a lone dot or a value equal to zero clears the field and stops
                // the save.
                if (TextUtils.isEmpty(et_price.getText().toString()) || et_price.getText().toString().equals(".")
                        || Double.valueOf(et_price.getText().toString()) == 0) {
                    et_price.setText("");
                    ToastUtils.show(context, "请输入香烟价格");
                    tv_confirm2.setEnabled(true);
                    return;
                }
                //保存
                recordModel.setID(System.currentTimeMillis());
                recordModel.setType(2);
                recordModel.setBrands(et_brands.getText().toString());
                // The price is rounded to a whole number before storing: "12.5" becomes 13 and
                // "12.4" becomes 12.
                recordModel.setPrice((int) Math.round(Double.parseDouble(et_price.getText().toString())));
                recordModel.setTimeMills(currentTimeMillis2);
                recordModel.setDateStr(tv_times.getText().toString());
                recordModel.setYear(Integer.parseInt(DateFormatUtils.long2Str(currentTimeMillis2, "yyyy")));
                recordModel.setMonth(Integer.parseInt(DateFormatUtils.long2Str(currentTimeMillis2, "MM")));
                recordModel.setDay(Integer.parseInt(DateFormatUtils.long2Str(currentTimeMillis2, "dd")));
                MainActivity.mList.set(index, recordModel);
                PreferencesUtils.putString(context, PreferencesUtils.allData, new Gson().toJson(MainActivity.mList));
                tv_confirm2.setEnabled(true);

                EventBusUtil.post(new EventMessage<>(EventCode.REFRESH_CODE));//通知其他页面更新

                if (RecordActivity.instance != null) {
                    RecordActivity.instance.finish();
                }
                // Type 2 is passed so RecordActivity opens with the purchase kind, the same extra
                // InputActivity sends from the purchase page.
                startActivity(new Intent().putExtra("type", 2).setClass(context, RecordActivity.class));
                finish();
                break;
        }
    }
}

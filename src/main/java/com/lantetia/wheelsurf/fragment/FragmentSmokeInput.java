/*
 * Records how many cigarettes were smoked and when. Confirm disables the button, shows the loading
 * dialog and checks that a count was typed. It then builds a type 1 record, appends it to
 * MainActivity.mList as that list currently stands, writes the list to allData as JSON, posts
 * REFRESH_CODE so the calendar reloads, and closes the activity. The fragment never reads allData
 * itself, so the saved list is whatever MainActivity.mList held before.
 */
package com.lantetia.wheelsurf.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.lantetia.wheelsurf.entity.RecordModel;
import com.lantetia.wheelsurf.eventbus.EventBusUtil;
import com.lantetia.wheelsurf.eventbus.EventCode;
import com.lantetia.wheelsurf.eventbus.EventMessage;
import com.lantetia.wheelsurf.tt.MainActivity;
import com.lantetia.wheelsurf.util.DateFormatUtils;
import com.lantetia.wheelsurf.util.PreferencesUtils;
import com.lantetia.wheelsurf.util.ToastUtils;
import com.lantetia.wheelsurf.view.CustomDatePicker2;
import com.lantetia.wheelsurf.view.LoadingDialog;
import com.qiyinruanjian.jieyan.R;

import java.util.Calendar;

public class FragmentSmokeInput extends BaseFragment implements View.OnClickListener {
    private EditText et_once;
    private TextView tv_time;
    private CustomDatePicker2 mDatePicker;
    private TextView tv_confirm;
    private RecordModel recordModel;
    private long currentTimeMillis;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_smoke_input;
    }

    @Override
    protected void initView(View rootView, @Nullable Bundle savedInstanceState) {
        et_once = find(R.id.et_once);
        tv_time = find(R.id.tv_time);
        find(R.id.tv_cancel).setOnClickListener(this);
        tv_confirm = find(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        currentTimeMillis = System.currentTimeMillis();
        tv_time.setText(DateFormatUtils.long2Str(currentTimeMillis, "yyyy年MM月dd日 HH:mm"));

        Calendar dateCalendar = Calendar.getInstance();
        // Same bounds as the purchase form: month index 1 is February, so 1 February 1970 up to
        // the creation time.
        dateCalendar.set(1970, 1, 1);
        long startLong = dateCalendar.getTimeInMillis();
        dateCalendar.setTimeInMillis(currentTimeMillis);
        long endLong = dateCalendar.getTimeInMillis();
        mDatePicker = new CustomDatePicker2(requireActivity(),
                new CustomDatePicker2.Callback() {
                    @Override
                    public void onTimeSelected(long timestamp) {
                        // Keeps the stored time and the label in step; the label is saved as
                        // dateStr.
                        currentTimeMillis = timestamp;
                        tv_time.setText(DateFormatUtils.long2Str(timestamp, "yyyy年MM月dd日 HH:mm"));
                    }
                }, startLong, endLong);
        //不允许点击屏幕或物理返回键关闭
        mDatePicker.setCancelable(false);
        //显示时和分
        mDatePicker.setCanShowPreciseTime(true);
        mDatePicker.setScrollLoop(false);
        mDatePicker.setCanShowAnim(false);
        recordModel = new RecordModel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                requireActivity().finish();
                break;
            case R.id.tv_confirm:
                // A disabled button takes no further taps; an empty count dismisses the dialog and
                // re-enables it through v, which is tv_confirm here.
                tv_confirm.setEnabled(false);
                LoadingDialog.getInstance(context).show();
                if (TextUtils.isEmpty(et_once.getText().toString())) {
                    ToastUtils.show(context, "请输入抽烟次数");
                    LoadingDialog.getInstance(context).dismiss();
                    v.setEnabled(true);
                    return;
                }
                // 以当前毫秒数作为记录ID
                recordModel.setID(System.currentTimeMillis());
                recordModel.setType(1);
                // A count that Integer.parseInt rejects, such as "2.5" or one beyond int range, is
                // stored as 1.
                try {
                    recordModel.setCount(Integer.parseInt(et_once.getText().toString()));
                } catch (Exception e) {
                    recordModel.setCount(1);
                }
                recordModel.setTimeMills(currentTimeMillis);
                recordModel.setDateStr(tv_time.getText().toString());
                // Month text such as "03" parses to 3, matching the calendar's 1-based months.
                recordModel.setYear(Integer.parseInt(DateFormatUtils.long2Str(currentTimeMillis, "yyyy")));
                recordModel.setMonth(Integer.parseInt(DateFormatUtils.long2Str(currentTimeMillis, "MM")));
                recordModel.setDay(Integer.parseInt(DateFormatUtils.long2Str(currentTimeMillis, "dd")));

                MainActivity.mList.add(recordModel);
                // The whole list is serialized and overwrites allData.
                PreferencesUtils.putString(context,PreferencesUtils.allData, new Gson().toJson(MainActivity.mList));
                LoadingDialog.getInstance(context).dismiss();
                EventBusUtil.post(new EventMessage<>(EventCode.REFRESH_CODE));
                requireActivity().finish();

                tv_confirm.setEnabled(true);
                break;
            case R.id.tv_time:
                mDatePicker.show(tv_time.getText().toString());
                break;
            default:
                break;
        }
    }
}

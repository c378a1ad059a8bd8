/*
 * Records a cigarette purchase: brand, price and time, with a dropdown of earlier purchases that
 * fills the brand and price fields. initSpinner reloads the shared MainActivity.mList from the
 * allData preference and builds the dropdown from its type 2 records. Confirm validates the
 * fields, appends one type 2 record to that list, writes the whole list back as JSON, posts
 * REFRESH_CODE and closes the activity. The time defaults to view creation and is replaced by the
 * date picker's result.
 */
package com.lantetia.wheelsurf.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

public class FragmentBuyInput extends BaseFragment implements View.OnClickListener {

    private EditText et_brands, et_price;
    private TextView tv_times;
    private CustomDatePicker2 mDatePicker;
    private TextView tv_confirm;
    private RecordModel recordModel;
    private long currentTimeMillis;
    private AppCompatSpinner spinner;
    /**
     * Dropdown entries: brand, five spaces, price and "元", e.g. "X     20元"; onItemSelected splits
     * them back on that five-space run.
     */
    List<String> mList = new ArrayList<>();
    private boolean flag = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_buy_input;
    }

    @Override
    protected void initView(View rootView, @Nullable Bundle savedInstanceState) {
        find(R.id.tv_cancel).setOnClickListener(this);
        et_brands = find(R.id.et_brands);
        et_price = find(R.id.et_price);
        tv_times = find(R.id.tv_times);
        tv_times.setOnClickListener(this);
        tv_confirm = find(R.id.tv_confirm);
        spinner = find(R.id.spinner);
        tv_confirm.setOnClickListener(this);
        currentTimeMillis = System.currentTimeMillis();
        tv_times.setText(DateFormatUtils.long2Str(currentTimeMillis, "yyyy年MM月dd日 HH:mm"));

        Calendar dateCalendar = Calendar.getInstance();
        // Month index 1 is February, so the picker's lower bound is 1 February 1970 at the current
        // time of day; endLong equals the creation time.
        dateCalendar.set(1970, 1, 1);
        long startLong = dateCalendar.getTimeInMillis();
        dateCalendar.setTimeInMillis(currentTimeMillis);
        long endLong = dateCalendar.getTimeInMillis();
        mDatePicker = new CustomDatePicker2(requireActivity(),
                new CustomDatePicker2.Callback() {
                    @Override
                    public void onTimeSelected(long timestamp) {
                        // Keeps the stored time and the label in step; the label is what the
                        // picker reopens at and what is saved as dateStr.
                        currentTimeMillis = timestamp;
                        tv_times.setText(DateFormatUtils.long2Str(timestamp, "yyyy年MM月dd日 HH:mm"));
                    }
                }, startLong, endLong);
        //不允许点击屏幕或物理返回键关闭
        mDatePicker.setCancelable(false);
        //显示时和分
        mDatePicker.setCanShowPreciseTime(true);
        mDatePicker.setScrollLoop(false);
        mDatePicker.setCanShowAnim(false);
        recordModel = new RecordModel();

        initSpinner();
    }

    private void initSpinner() {
        if (!TextUtils.isEmpty(PreferencesUtils.getString(context, PreferencesUtils.allData, ""))) {
            // Replaces the static list with a freshly parsed copy, so confirm appends to what
            // storage holds now.
            MainActivity.mList = new Gson().fromJson(PreferencesUtils.getString(context, PreferencesUtils.allData, ""), new TypeToken<List<RecordModel>>() {
            }.getType());
        } else {
            MainActivity.mList = new ArrayList<>();
        }
        for (int i = 0; i < MainActivity.mList.size(); i++) {
            // Only purchase records become dropdown entries.
            if (MainActivity.mList.get(i).getType() == 2) {
                mList.add(MainActivity.mList.get(i).getBrands() + "     " + MainActivity.mList.get(i).getPrice() + "元");
            }
        }

        // With no stored purchases the dropdown and its arrow image are hidden and mList stays
        // empty.
        if (MainActivity.mList.isEmpty() || mList.isEmpty()) {
            spinner.setVisibility(View.INVISIBLE);
            find(R.id.image).setVisibility(View.GONE);
            return;
        }
        find(R.id.image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner.performClick();
            }
        });
        // The HashSet drops repeated brand/price entries, and its iteration order decides the
        // order shown; beyond 10 distinct entries only the first 10 in that order are kept.
        HashSet<String> h = new HashSet<>(mList);
        if (h.size() > 10) {
            List<String> list = new ArrayList<>(h);
            mList = list.subList(0, 10);
        } else {
            mList = new ArrayList<>(h);
        }

        spinner.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_select, R.id.text, mList));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // E.g. "X     20元" gives brand "X" and price "20"; the cursor is moved to the end
                // of the brand.
                String brand = mList.get(position).split(" {5}")[0];
                String price = mList.get(position).split(" {5}")[1].replaceAll("元", "");
                et_brands.setText(brand);
                et_brands.setSelection(brand.length());
                et_price.setText(price);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                requireActivity().finish();
                break;
            case R.id.tv_confirm:
                if (TextUtils.isEmpty(et_brands.getText().toString())) {
                    ToastUtils.show(context, "请输入香烟品牌");
                    return;
                }
                // Rejects an empty field, a lone "." and any value equal to 0, clearing the field
                // before the toast.
                if (TextUtils.isEmpty(et_price.getText().toString()) || et_price.getText().toString().equals(".") || Double.valueOf(et_price.getText().toString()) == 0) {
                    et_price.setText("");
                    ToastUtils.show(context, "请输入香烟价格");
                    return;
                }
                // 以当前毫秒数作为记录ID
                recordModel.setID(System.currentTimeMillis());
                recordModel.setType(2);
                recordModel.setBrands(et_brands.getText().toString());
                // A decimal price is rounded to whole yuan; one that cannot be read is stored as 1.
                try {
                    recordModel.setPrice((int) Math.round(Double.parseDouble(et_price.getText().toString())));
                } catch (Exception e) {
                    recordModel.setPrice(1);
                }
                recordModel.setTimeMills(currentTimeMillis);
                recordModel.setDateStr(tv_times.getText().toString());
                // Date parts come from formatting currentTimeMillis, so month text "03" parses to
                // 3, the 1-based month the calendar compares against.
                recordModel.setYear(Integer.parseInt(DateFormatUtils.long2Str(currentTimeMillis, "yyyy")));
                recordModel.setMonth(Integer.parseInt(DateFormatUtils.long2Str(currentTimeMillis, "MM")));
                recordModel.setDay(Integer.parseInt(DateFormatUtils.long2Str(currentTimeMillis, "dd")));

                // The whole list, old records included, is serialized and overwrites allData.
                MainActivity.mList.add(recordModel);
                PreferencesUtils.putString(context, PreferencesUtils.allData, new Gson().toJson(MainActivity.mList));
                LoadingDialog.getInstance(context).dismiss();
                // REFRESH_CODE makes the calendar reload its record markers and summary.
                EventBusUtil.post(new EventMessage<>(EventCode.REFRESH_CODE));
                requireActivity().finish();

                tv_confirm.setEnabled(true);
                break;
            case R.id.tv_times:
                // The picker opens at the label's current text.
                mDatePicker.show(tv_times.getText().toString());
                break;
            default:
                break;
        }
    }
}

/*
 * Dialog with five NumberPickers for year, month, day, hour and minute, all driven by one
 * Calendar, selected. show inflates the layout, hides the pickers the mode flags leave out and
 * loads every picker from selected. Each turn of a wheel rebuilds selected from all five, clamps
 * it into the range and reloads the pickers. Confirm passes selected's millis to the callback, and
 * either button closes the dialog.
 */
package com.lantetia.wheelsurf.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

import com.qiyinruanjian.jieyan.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a date, and the hour and minute when they are shown, between startTime and endTime;
 * a choice outside them is moved to the nearer bound. Confirm hands the time to the callback.
 */
public class CustomDatePicker2 extends Dialog implements View.OnClickListener, NumberPicker.OnValueChangeListener {
    private final Context context;
    private final Callback callback;
    private final long startTime;
    private final long endTime;
    /**
     * Starts at endTime until show or setSelectedTime moves it.
     */
    private final Calendar selected = Calendar.getInstance();
    /**
     * The mode flags are read in show(), so they take effect only if set before it.
     */
    private boolean canShowPreciseTime = true;
    private boolean scrollLoop = true;
    private boolean canShowAnim = true;
    private boolean canShowYM = false;
    private NumberPicker npYear, npMonth, npDay, npHour, npMinute;

    public CustomDatePicker2(Context context, Callback callback, long startTime, long endTime) {
        super(context);
        this.context = context;
        this.callback = callback;
        this.startTime = startTime;
        this.endTime = endTime;
        selected.setTimeInMillis(endTime);
    }

    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        this.canShowPreciseTime = canShowPreciseTime;
    }

    public void setScrollLoop(boolean scrollLoop) {
        this.scrollLoop = scrollLoop;
    }

    public void setCanShowAnim(boolean canShowAnim) {
        this.canShowAnim = canShowAnim;
    }

    /** Year and month only. */
    public void setCanShowYM(boolean canShowYM) {
        this.canShowYM = canShowYM;
    }

    /**
     * Clamps into [startTime, endTime], so a time before startTime becomes startTime. The pickers
     * are reloaded only once show has created them.
     */
    public void setSelectedTime(long timeMillis, boolean showAnim) {
        selected.setTimeInMillis(Math.max(startTime, Math.min(endTime, timeMillis)));
        if (npYear != null) updatePickers();
    }

    /**
     * The given time goes through the same clamp, then the dialog opens on it.
     */
    public void show(long timeMillis) {
        setSelectedTime(timeMillis, canShowAnim);
        show();
    }

    /** dateStr is in the form "yyyy年MM月dd日 HH:mm"; another form opens at endTime. */
    public void show(String dateStr) {
        try {
            show(new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA).parse(dateStr).getTime());
        } catch (ParseException e) {
            show(endTime);
        }
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_date_picker, null);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
        npYear = view.findViewById(R.id.np_year);
        npMonth = view.findViewById(R.id.np_month);
        npDay = view.findViewById(R.id.np_day);
        npHour = view.findViewById(R.id.np_hour);
        npMinute = view.findViewById(R.id.np_minute);
        // Year-and-month mode hides the day; hour and minute appear only when precise time is on
        // and that mode is off. Hidden pickers still hold selected's values, so those fields carry
        // through unchanged.
        npDay.setVisibility(canShowYM ? View.GONE : View.VISIBLE);
        int time = canShowPreciseTime && !canShowYM ? View.VISIBLE : View.GONE;
        npHour.setVisibility(time);
        npMinute.setVisibility(time);
        // All five pickers report to onValueChange, the one place where selected follows the
        // wheels.
        for (NumberPicker np : new NumberPicker[]{npYear, npMonth, npDay, npHour, npMinute}) {
            np.setOnValueChangedListener(this);
        }
        updatePickers();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setContentView(view);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Only the year wheel is bounded by startTime and endTime. Month, day, hour and minute always
     * span their full range, so a value past a bound in the first or last year is pulled back by
     * the clamp in setSelectedTime, which reloads the wheels. The day's maximum follows selected's
     * month, e.g. 29 for February 2024.
     */
    private void updatePickers() {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startTime);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(endTime);
        setRange(npYear, start.get(Calendar.YEAR), end.get(Calendar.YEAR), selected.get(Calendar.YEAR));
        setRange(npMonth, 1, 12, selected.get(Calendar.MONTH) + 1);
        setRange(npDay, 1, selected.getActualMaximum(Calendar.DAY_OF_MONTH), selected.get(Calendar.DAY_OF_MONTH));
        setRange(npHour, 0, 23, selected.get(Calendar.HOUR_OF_DAY));
        setRange(npMinute, 0, 59, selected.get(Calendar.MINUTE));
    }

    /**
     * The range is set before the value; NumberPicker keeps its value within min and max, so this
     * order lets the new value fit the new range.
     */
    private void setRange(NumberPicker np, int min, int max, int value) {
        np.setMinValue(min);
        np.setMaxValue(max);
        np.setValue(value);
        np.setWrapSelectorWheel(scrollLoop);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // The day is capped to the length of the newly chosen month before it is set. 31 March
        // with the month turned to April becomes 30 April, not the 1 May that Calendar's rollover
        // would give.
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(npYear.getValue(), npMonth.getValue() - 1, 1);
        int day = Math.min(npDay.getValue(), month.getActualMaximum(Calendar.DAY_OF_MONTH));
        selected.set(npYear.getValue(), npMonth.getValue() - 1, day, npHour.getValue(), npMinute.getValue());
        // Clamps again and reloads every wheel, so the day wheel's maximum follows the new month.
        setSelectedTime(selected.getTimeInMillis(), canShowAnim);
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the dialog; only confirm reports the time.
        if (v.getId() == R.id.tv_confirm) {
            callback.onTimeSelected(selected.getTimeInMillis());
        }
        dismiss();
    }

    public interface Callback {
        void onTimeSelected(long timestamp);
    }
}

/*
 * Binds each CalendarModel day into a grid cell, sizes the cell from screen ratios and picks its
 * text colour and background from three flags: current month, today and selected.
 */
package com.lantetia.wheelsurf.adapter;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lantetia.wheelsurf.entity.CalendarModel;
import com.lantetia.wheelsurf.util.ViewHelper;
import com.qiyinruanjian.jieyan.R;

public class CalendarAdapter extends BaseQuickAdapter<CalendarModel, BaseViewHolder> {
    private Del del;
    public CalendarAdapter(int layoutResId) {
        super(layoutResId);
    }


    @Override
    protected void convert(BaseViewHolder holder, final CalendarModel item) {
        final FrameLayout view = holder.getView(R.id.fl_content);
        final TextView tvDate = holder.getView(R.id.date_item);
        tvDate.setText(item.getDay() + "");
        // The fractions 0.131 and 0.1 are passed to ViewHelper for width and height and are
        // applied again on every bind.
        ViewHelper.setWidth(getContext(),view,0.131f);
        ViewHelper.setHeight(getContext(),view,0.1f);

        /**
         * 判断不是当前月的日历
         * */
        if (item.getIsCurMonth() == 0) {
            // A value of 0 marks a day outside the shown month, which gets the dim colour; any
            // other value gets white.
            tvDate.setTextColor(ContextCompat.getColor(getContext(), R.color.main_tab_text_n3));
        } else {
            tvDate.setTextColor(ContextCompat.getColor(getContext(), R.color.main_white));
        }
        // Today's cell overrides the month colour: when selected it gets the stroked background
        // with white text, otherwise the rounded background with main_tab_text_n. Every branch
        // sets a background, so a recycled cell never keeps the previous day's drawable.
        if (item.getIsToday() == 1) {

            if (item.getIsselect() == 1) {
                tvDate.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_white_stoke5));
                tvDate.setTextColor(ContextCompat.getColor(getContext(), R.color.main_white));
            } else {
                tvDate.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_white_radius));
                tvDate.setTextColor(ContextCompat.getColor(getContext(), R.color.main_tab_text_n));
            }
        }else {
            // Days other than today keep their month colour and switch only the background,
            // stroked when selected and transparent otherwise.
            if(item.getIsselect() == 1 ){
                tvDate.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_white_stoke5));
            }else {
                tvDate.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_trans));
            }
        }
    }






    public void setDel(Del del) {
        this.del = del;
    }

    public interface Del {
        void del(int pos);
    }

}

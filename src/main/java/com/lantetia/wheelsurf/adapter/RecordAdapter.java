/*
 * Lists RecordModel entries and shows only those whose type matches the adapter's current type,
 * hiding the rest in place instead of removing them. Type 1 rows read as a cigarette count, and
 * other types read as a purchase with brand and price. getItemCount also toggles an external
 * empty-state view. Edit and delete taps are passed on by position to the Click callback.
 */
package com.lantetia.wheelsurf.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lantetia.wheelsurf.entity.RecordModel;
import com.qiyinruanjian.jieyan.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordAdapter extends BaseQuickAdapter<RecordModel, BaseViewHolder> {
    /**
     * Today's date is formatted once, when the adapter is created, so a list left open past
     * midnight still marks the earlier day.
     */
    private final String today=new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date());
    private TextView empty;
    private int type=1;
    private Click click;
    public RecordAdapter(int layoutResId, TextView empty){
        super(layoutResId);
        this.empty=empty;
    }

    @Override
    public int getItemCount() {
        // This runs on every count query, so the empty view follows the raw item count; a list
        // whose items are all hidden by type still counts as non-empty.
        int itemCount = super.getItemCount();
        if (empty==null) return itemCount;
        if (itemCount==0){
            empty.setVisibility(View.VISIBLE);
        }else {
            empty.setVisibility(View.GONE);
        }
        return itemCount;
    }

    public void setType(int type){
        this.type=type;
        // Rebinds every row so the type filter in convert is applied again.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordModel item) {
        LinearLayout content = helper.getView(R.id.ll_content);
        TextView tvRemark = helper.getView(R.id.tv_remark);
        ImageView ivEdit = helper.getView(R.id.iv_edit);
        ImageView ivDel = helper.getView(R.id.iv_del);
        ImageView ivToday = helper.getView(R.id.iv_today);

        // A non-matching row stays in the data and keeps its position with empty content; a
        // matching row must be made visible again because holders are recycled.
        if (item.getType()!=type){
            content.setVisibility(View.GONE);
            return;
        }else {
            content.setVisibility(View.VISIBLE);
        }


        // Matches when the record's date string contains today's formatted date anywhere in it.
        if (item.getDateStr().contains(today)){
            ivToday.setVisibility(View.VISIBLE);
        }else {
            ivToday.setVisibility(View.GONE);
        }

        if (type==1){
            tvRemark.setText(item.getDateStr()+"\n抽烟"+item.getCount()+"支");
        }else {
            tvRemark.setText(item.getDateStr()+"\n买"+item.getBrands()+"烟"+item.getPrice()+"元");
        }
        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than bind time, so it reflects inserts
                // or removals made since binding; a missing callback simply ignores the tap.
                if (click!=null) click.edit(helper.getAdapterPosition());
            }
        });
        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (click!=null) click.del(helper.getAdapterPosition());
            }
        });

    }

    public void setClick(Click click) {
        this.click = click;
    }

    public interface Click {
        void del(int pos);
        void edit(int pos);
    }
}

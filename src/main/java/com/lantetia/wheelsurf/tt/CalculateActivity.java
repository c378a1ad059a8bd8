/*
 * Reads years of smoking, cigarettes per day and cigarette price from three text fields, checks
 * them in onClick, and opens ShareActivity with the parsed values in the extras year (int), number
 * (int) and price (float). The keyboard action on the price field runs the same checks by clicking
 * the confirm view. When MyApplication.good is false, DialogUtil shows a dialog and ShareActivity
 * is not opened.
 */
package com.lantetia.wheelsurf.tt;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.lantetia.wheelsurf.DialogUtil;
import com.lantetia.wheelsurf.util.ToastUtils;
import com.qiyinruanjian.jieyan.R;

public class CalculateActivity extends BaseActivity implements View.OnClickListener {

    private EditText year, number, price;
    /**
     * Returning false leaves the editor action unconsumed, so the default handling still runs
     * after the simulated confirm click.
     */
    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            find(R.id.tv_confirm2).callOnClick();
            return false;
        }
    };

    @Override
    protected void initView() {
        super.initView();
        ImmersionBar.with(this).statusBarDarkFont(false).init();

        year = find(R.id.year);
        number = find(R.id.number);
        price = find(R.id.price);
        price.setOnEditorActionListener(onEditorActionListener);

        find(R.id.tv_confirm2).setOnClickListener(this);
        find(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calculate;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_confirm2:
                // Checks run in a fixed order and stop at the first failure, so only one toast
                // appears; year and number are only checked for emptiness here.
                if (TextUtils.isEmpty(year.getText().toString())) {
                    ToastUtils.show(context, "请输入吸烟年数");
                    return;
                }
                if (TextUtils.isEmpty(number.getText().toString())) {
                    ToastUtils.show(context, "请输入日均吸烟数(支)");
                    return;
                }
                try {
                    // A price that is empty, a lone dot, or zero such as "0.00" is rejected; text
                    // that fails to parse, like "1.2.", throws into the catch and gets the same
                    // message.
                    if (TextUtils.isEmpty(price.getText().toString())
                            || price.getText().toString().equals(".")
                            || Float.parseFloat(price.getText().toString()) == 0) {
                        ToastUtils.show(context, "请输入香烟价格");
                        return;
                    }
                } catch (Exception e) {
                    ToastUtils.show(context, "请输入香烟价格");
                    return;
                }
                try {
                    // Years and count must be whole numbers within int range, so "2.5" years or
                    // "99999999999" cigarettes end here with the generic message.
                    Integer.parseInt(year.getText().toString());
                    Integer.parseInt(number.getText().toString());
                    Float.parseFloat(price.getText().toString());
                } catch (Exception e) {
                    ToastUtils.show(context, "请输入正确的数字");
                    return;
                }
                if (!MyApplication.good) {
                    DialogUtil.show(CalculateActivity.this);
                    return;
                }

                // Values are parsed again because the checks above keep no results; the same text
                // parsed without error above.
                startActivity(new Intent()
                        .putExtra("year", Integer.parseInt(year.getText().toString()))
                        .putExtra("number", Integer.parseInt(number.getText().toString()))
                        .putExtra("price", Float.parseFloat(price.getText().toString())).setClass(context, ShareActivity.class));

                break;
        }
    }
}

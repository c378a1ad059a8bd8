/*
 * A dialog that inflates the pay_dialog layout each time it is shown, writes the current
 * MyApplication.price into its title and colours part of its description red. The close button
 * only dismisses. The confirm button calls the Confrim callback and then dismisses, so the
 * callback starts while the dialog is still on screen.
 */
package com.lantetia.wheelsurf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lantetia.wheelsurf.tt.MyApplication;
import com.qiyinruanjian.jieyan.R;

public class PayDialog extends Dialog implements View.OnClickListener {
    private Confrim confrim;
    private View view;
    private Context context;

    public PayDialog(Context context, Confrim confrim) {
        super(context);
        this.confrim = confrim;
        this.context = context;
    }

    @Override
    public void show() {
        // super.show runs first so the window exists before its width and content view are set;
        // the layout is inflated again on every show.
        super.show();
        Window window = getWindow();
        view = LayoutInflater.from(context).inflate(R.layout.pay_dialog, null);
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.tv_ok).setOnClickListener(this);

        TextView title = view.findViewById(R.id.title);
        String s = title.getText().toString();
        // The title text is expected to contain the literal "4.98", and it is replaced only when
        // the fetched price differs; for example, a price of "5.98" turns "4.98" into "5.98".
        if (!MyApplication.price.equals("4.98")) {
            title.setText(s.replace("4.98", MyApplication.price));
        }

        TextView desc = view.findViewById(R.id.desc);
        String text = desc.getText().toString();
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#DC0E0E"));
        // Each offset is the index of a two-character word plus 3, so the span starts one
        // character after "理解" and ends one character after "收费". With "理解" at 10 and "收费" at 20,
        // it covers indices 13 up to 23. A missing word gives indexOf -1, and setSpan throws if
        // start passes end or the text length.
        int start = text.indexOf("理解") + 3;
        int end = text.indexOf("收费") + 3;
        spannableString.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        desc.setText(spannableString);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setContentView(view);
        window.setBackgroundDrawableResource(android.R.color.transparent);//设置窗体背景色为透明色
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            dismiss();
        } else if (id == R.id.tv_ok) {
            confrim.confrim();
            dismiss();
        }
    }

    public void setConfrim(Confrim confrim) {
        this.confrim = confrim;
    }

    public interface Confrim {
        void confrim();
    }
}

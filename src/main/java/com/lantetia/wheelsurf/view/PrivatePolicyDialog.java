package com.lantetia.wheelsurf.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.qiyinruanjian.jieyan.R;

/**
 * The privacy policy shown on the first launch: agree (ok) or decline (cancel).
 */
public class PrivatePolicyDialog extends Dialog implements View.OnClickListener {
    private final Context context;
    private Click click;

    public PrivatePolicyDialog(Context context) {
        super(context);
        this.context = context;
        setCancelable(false);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_private_policy, null);
        view.findViewById(R.id.tv_ok).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setContentView(view);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onClick(View v) {
        if (click == null) return;
        if (v.getId() == R.id.tv_ok) {
            click.ok();
        } else {
            click.cancel();
        }
    }

    public void setClick(Click click) {
        this.click = click;
    }

    public interface Click {
        void ok();

        void cancel();
    }
}

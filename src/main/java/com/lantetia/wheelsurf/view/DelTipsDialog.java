package com.lantetia.wheelsurf.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.qiyinruanjian.jieyan.R;

/**
 * Asks before a record is deleted.
 */
public class DelTipsDialog extends Dialog implements View.OnClickListener {
    private final Context context;
    private final Confrim confrim;

    public DelTipsDialog(Context context, Confrim confrim) {
        super(context);
        this.context = context;
        this.confrim = confrim;
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_del_tips, null);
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
        if (v.getId() == R.id.tv_ok) {
            confrim.confrim();
        }
        dismiss();
    }

    public interface Confrim {
        void confrim();
    }
}

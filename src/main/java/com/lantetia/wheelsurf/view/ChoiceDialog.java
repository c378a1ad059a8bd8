/*
 * Base for two-button dialogs: a subclass passes its layout and implements onOk and onCancel. show
 * opens the dialog, then inflates that layout into the window, wires both buttons to onClick and
 * makes the window span the screen's width. Whether a button closes the dialog is up to the
 * subclass.
 */
package com.lantetia.wheelsurf.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.qiyinruanjian.jieyan.R;

/**
 * A dialog in the style of PayDialog: its layout has an ok (tv_ok) and a cancel (tv_cancel) view.
 */
abstract class ChoiceDialog extends Dialog implements View.OnClickListener {
    private final Context context;
    private final int layoutId;

    ChoiceDialog(Context context, int layoutId) {
        super(context);
        this.context = context;
        this.layoutId = layoutId;
    }

    @Override
    public void show() {
        // The dialog is shown before its content is set. The layout is inflated anew on every
        // show, so the listeners sit on the view that is actually displayed.
        super.show();
        Window window = getWindow();
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        view.findViewById(R.id.tv_ok).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setContentView(view);
        // A transparent window background leaves only the layout's own background visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onClick(View v) {
        // Any click other than tv_ok goes to onCancel; in these layouts that is tv_cancel.
        if (v.getId() == R.id.tv_ok) {
            onOk();
        } else {
            onCancel();
        }
    }

    protected abstract void onOk();

    protected abstract void onCancel();
}

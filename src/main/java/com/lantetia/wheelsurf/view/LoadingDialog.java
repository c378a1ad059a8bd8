package com.lantetia.wheelsurf.view;

import android.app.Dialog;
import android.content.Context;

import com.qiyinruanjian.jieyan.R;

/**
 * A spinner shown while a screen works; one at a time, made anew for another screen.
 */
public class LoadingDialog extends Dialog {
    private static LoadingDialog instance;
    private final Context context;

    private LoadingDialog(Context context) {
        super(context);
        this.context = context;
        setCancelable(false);
        setContentView(R.layout.dialog_loading);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public static LoadingDialog getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new LoadingDialog(context);
        }
        return instance;
    }
}

/*
 * Not cancelable, so the back key and taps outside do not close it. ok and cancel only forward to
 * the Click listener, which has to close the dialog itself; with no listener set, both buttons do
 * nothing.
 */
package com.lantetia.wheelsurf.view;

import android.content.Context;

import com.qiyinruanjian.jieyan.R;

/**
 * The privacy policy shown on the first launch: agree (ok) or decline (cancel).
 */
public class PrivatePolicyDialog extends ChoiceDialog {
    private Click click;

    public PrivatePolicyDialog(Context context) {
        super(context, R.layout.dialog_private_policy);
        setCancelable(false);
    }

    @Override
    protected void onOk() {
        if (click != null) click.ok();
    }

    @Override
    protected void onCancel() {
        if (click != null) click.cancel();
    }

    public void setClick(Click click) {
        this.click = click;
    }

    public interface Click {
        void ok();

        void cancel();
    }
}

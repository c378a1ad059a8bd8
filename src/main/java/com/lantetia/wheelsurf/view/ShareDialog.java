/*
 * show moves the window to the screen's bottom after ChoiceDialog.show has set its full width.
 * Both buttons only forward to the Click listener and neither closes the dialog; with no listener
 * set they do nothing.
 */
package com.lantetia.wheelsurf.view;

import android.content.Context;
import android.view.Gravity;

import com.qiyinruanjian.jieyan.R;

/**
 * Two ways to share: to the WeChat timeline (ok) or to another app (cancel).
 */
public class ShareDialog extends ChoiceDialog {
    private Click click;

    public ShareDialog(Context context) {
        super(context, R.layout.dialog_share);
    }

    @Override
    public void show() {
        super.show();
        getWindow().setGravity(Gravity.BOTTOM);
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

/*
 * Two-button dialog on the delete-tips layout: ok runs the Confrim callback and then closes, and
 * cancel only closes. The callback given to the constructor must not be null for ok to work.
 */
package com.lantetia.wheelsurf.view;

import android.content.Context;

import com.qiyinruanjian.jieyan.R;

/**
 * Asks before a record is deleted.
 */
public class DelTipsDialog extends ChoiceDialog {
    private final Confrim confrim;

    public DelTipsDialog(Context context, Confrim confrim) {
        super(context, R.layout.dialog_del_tips);
        this.confrim = confrim;
    }

    @Override
    protected void onOk() {
        confrim.confrim();
        dismiss();
    }

    @Override
    protected void onCancel() {
        dismiss();
    }

    public interface Confrim {
        void confrim();
    }
}

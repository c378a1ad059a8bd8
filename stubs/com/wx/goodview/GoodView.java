/*
 * Stand-in for the GoodView library (not served by a registry): a popup with a short text, such
 * as "+1", that floats up from the anchor view and goes away after a moment.
 */
package com.wx.goodview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class GoodView extends PopupWindow {
    private final TextView textView;

    public GoodView(Context context) {
        super(context);
        textView = new TextView(context);
        setContentView(textView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(null);
        textView.setBackgroundColor(Color.TRANSPARENT);
    }

    public void setTextInfo(String text, int textColor, int textSize) {
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public void show(View anchor) {
        if (isShowing()) dismiss();
        showAsDropDown(anchor, anchor.getWidth() / 2, -anchor.getHeight() * 2);
        textView.animate().translationY(-anchor.getHeight()).alpha(0f).setDuration(800)
                .withEndAction(() -> {
                    dismiss();
                    textView.setTranslationY(0);
                    textView.setAlpha(1f);
                });
    }
}

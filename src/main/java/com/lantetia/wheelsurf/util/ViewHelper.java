/*
 * Sets a view's layout width or height in pixels, as the display size times a fraction. The view
 * must already have layout params, as one inflated inside a parent does, and the new params are
 * applied at once.
 */
package com.lantetia.wheelsurf.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes a view as a fraction of the screen's width or height.
 */
public class ViewHelper {

    public static void setWidth(Context context, View view, float fraction) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // The cast cuts the fraction down rather than rounding it: 0.75 of a 1080-pixel-wide
        // display gives 810.
        lp.width = (int) (dm.widthPixels * fraction);
        view.setLayoutParams(lp);
    }

    public static void setHeight(Context context, View view, float fraction) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = (int) (dm.heightPixels * fraction);
        view.setLayoutParams(lp);
    }
}

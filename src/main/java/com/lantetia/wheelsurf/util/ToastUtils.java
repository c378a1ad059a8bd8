/*
 * Shows short toasts; init keeps the application context, so the one-argument show needs no
 * activity.
 */
package com.lantetia.wheelsurf.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    /**
     * The application context lives as long as the process, so holding it statically keeps no
     * screen alive. init must run before show(msg), or appContext is still null.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void show(String msg) {
        show(appContext, msg);
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}

package com.lantetia.wheelsurf.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and data, kept in one SharedPreferences file.
 */
public class PreferencesUtils {
    /** "1" once the privacy policy is accepted. */
    public static final String isPrivate = "isPrivate";
    /** Time of the last smoke (first the time of first use), in milliseconds. */
    public static final String Smokeless = "Smokeless";
    /** Every record, as a JSON list of RecordModel. */
    public static final String allData = "allData";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jieyan", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}

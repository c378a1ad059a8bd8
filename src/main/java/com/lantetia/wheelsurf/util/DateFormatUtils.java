/*
 * Formats an instant with the given pattern in the default time zone, using a new formatter on
 * each call, since SimpleDateFormat is not thread-safe.
 */
package com.lantetia.wheelsurf.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    public static String long2Str(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMillis));
    }
}

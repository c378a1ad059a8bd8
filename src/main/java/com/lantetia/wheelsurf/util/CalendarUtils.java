package com.lantetia.wheelsurf.util;

import java.util.Calendar;

/**
 * Month lengths; months are 1-12.
 */
public class CalendarUtils {

    public static int getDaysOfMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** The length of the month before: January gives December of the year before. */
    public static int getLastDaysOfMonth(int year, int month) {
        return month == 1 ? getDaysOfMonth(year - 1, 12) : getDaysOfMonth(year, month - 1);
    }
}

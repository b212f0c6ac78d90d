// Stand-in for the maker's ad library's date helper: calendar-day arithmetic in the local
// time zone.
package com.lz.lzadutis.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CalendarUtil {

    /** Local midnight at the start of today, in ms. */
    public static long getTodayFirstTime() {
        return startOfDay(System.currentTimeMillis());
    }

    /** Whole calendar days from the day of from to the day of to (negative when to is earlier). */
    public static int getDayDiffer(long from, long to) {
        // Rounding absorbs a daylight-saving hour between the midnights.
        return (int) Math.round((startOfDay(to) - startOfDay(from)) / 86400000.0);
    }

    private static long startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return new GregorianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).getTimeInMillis();
    }
}

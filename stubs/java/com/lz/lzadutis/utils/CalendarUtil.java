// Stand-in for the maker's ad library's date helper: calendar-day arithmetic in the local
// time zone.
package com.lz.lzadutis.utils;

import java.util.Calendar;

public final class CalendarUtil {
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private CalendarUtil() {
    }

    /** Local midnight at the start of today, in ms. */
    public static long getTodayFirstTime() {
        return startOfDay(System.currentTimeMillis());
    }

    /**
     * Whole calendar days from the day of {@code from} to the day of {@code to}: 0 for the same
     * day, 1 when {@code to} falls on the next day, negative when {@code to} is earlier.
     */
    public static int getDayDiffer(long from, long to) {
        // Midnights differ by whole days give or take a daylight-saving hour, so rounding is exact.
        return (int) Math.round((startOfDay(to) - startOfDay(from)) / (double) DAY_MS);
    }

    private static long startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}

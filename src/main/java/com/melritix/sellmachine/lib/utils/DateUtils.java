package com.melritix.sellmachine.lib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtils {
    /**
     * Parses a date in the given pattern to milliseconds; 0 when it does not match.
     */
    public static long convertToLong(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * Calendar days from the second time to the first (negative when the first is earlier).
     */
    public static int getDayOffset(long first, long second) {
        return (int) ((startOfDay(first) - startOfDay(second)) / (24 * 60 * 60 * 1000L));
    }

    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}

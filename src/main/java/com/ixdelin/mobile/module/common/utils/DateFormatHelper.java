package com.ixdelin.mobile.module.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Rewrites a time text from one pattern into another.
 */
public class DateFormatHelper {

    /**
     * The time read with fromPattern and written with toPattern; a missing or unreadable time is
     * given back as it came.
     */
    public static String convert(String time, String fromPattern, String toPattern) {
        if (time == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(toPattern).format(new SimpleDateFormat(fromPattern).parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}

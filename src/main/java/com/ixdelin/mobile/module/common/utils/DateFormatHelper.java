package com.ixdelin.mobile.module.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Rewrites a time text from one pattern into another.
 */
public class DateFormatHelper {

    /**
     * The time read with fromPattern as UTC, the zone of the backend's times, and written with
     * toPattern in the device's zone; a missing or unreadable time is given back as it came.
     */
    public static String convert(String time, String fromPattern, String toPattern) {
        if (time == null) {
            return null;
        }
        try {
            SimpleDateFormat from = new SimpleDateFormat(fromPattern);
            from.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The output keeps the default zone, so a UTC time shows in the device's local time.
            return new SimpleDateFormat(toPattern).format(from.parse(time));
        } catch (ParseException e) {
            // Only ParseException is caught; an invalid pattern still throws.
            return time;
        }
    }
}

package com.maxleap.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for the MaxLeap SDK's utilities, which no registry serves: parses the ISO-8601 UTC
 * times the backend sends.
 */
public class MLUtils {

    public static Date stringToDate(String text) {
        String pattern = text.indexOf('.') >= 0 ? "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" : "yyyy-MM-dd'T'HH:mm:ss'Z'";
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not an ISO-8601 UTC time: " + text, e);
        }
    }
}

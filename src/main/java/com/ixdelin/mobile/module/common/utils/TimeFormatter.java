package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.R;
import com.maxleap.utils.MLUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the lists show them: relative while recent, else the date.
 */
public class TimeFormatter {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * A backend time (ISO-8601 UTC) relative to now; an empty one gives "".
     */
    public static String format(Context context, String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        return formatRelative(context, System.currentTimeMillis(), MLUtils.stringToDate(time).getTime());
    }

    /**
     * time as seen from baseTime: just now under a minute, minutes under an hour, hours under a
     * day, else the date.
     */
    public static String formatRelative(Context context, long baseTime, long time) {
        // A time in the future gives a negative value, which shows as just now.
        long passed = baseTime - time;
        if (passed < MINUTE) {
            return context.getString(R.string.mcommon_time_just_now);
        } else if (passed < HOUR) {
            // Truncated: 119 seconds shows 1 minute, and 23.9 hours shows 23 hours.
            return context.getString(R.string.mcommon_time_minutes_ago, (int) (passed / MINUTE));
        } else if (passed < DAY) {
            return context.getString(R.string.mcommon_time_hours_ago, (int) (passed / HOUR));
        }
        // The date is written in the device's default zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}

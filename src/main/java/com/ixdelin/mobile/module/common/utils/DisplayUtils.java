package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import java.util.Locale;

/**
 * Screen sizes, and prices and counts as text.
 */
public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * A price kept in hundredths, with two decimals: 1250 gives "12.50".
     */
    public static String formatPrice(long price) {
        // Locale.US keeps the dot as separator whatever the device's locale, which formatPriceText
        // and stylePriceView rely on.
        return String.format(Locale.US, "%.2f", price / 100.0);
    }

    /**
     * Drops the trailing zeros of the decimals in a price text: "¥12.50" gives "¥12.5", "¥12.00" gives "¥12".
     */
    public static String formatPriceText(Context context, String text) {
        // The first pass cuts zeros after a non-zero decimal, the second drops an all-zero decimal
        // part; (?!\\d) keeps them from stopping inside a longer run of digits.
        return text.replaceAll("(\\.\\d*?[1-9])0+(?!\\d)", "$1").replaceAll("\\.0+(?!\\d)", "");
    }

    /**
     * Shows the decimals of the price in a price view smaller than its whole part.
     */
    public static void stylePriceView(TextView view) {
        String text = view.getText().toString();
        int dot = text.lastIndexOf('.');
        if (dot < 0) {
            return;
        }
        SpannableString styled = new SpannableString(text);
        styled.setSpan(new RelativeSizeSpan(0.75f), dot, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(styled);
    }

    /**
     * A count for a badge: from ten thousand on in units of 万 with one decimal, 12500 gives "1.3万".
     */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // %.1f rounds half up: 12500 gives "1.3万", and 99999 gives "10.0万".
        return String.format(Locale.US, "%.1f万", count / 10000.0);
    }
}

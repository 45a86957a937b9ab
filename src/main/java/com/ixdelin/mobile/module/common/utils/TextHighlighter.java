package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Colours a part of a text.
 */
public class TextHighlighter {

    /**
     * text with the characters from start to end in the colour colorRes.
     */
    public static SpannableString highlight(Context context, String text, int colorRes, int start, int end) {
        SpannableString span = new SpannableString(text);
        // start is inclusive and end exclusive: 0 and 3 colour the first three characters; out of
        // range throws.
        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}

package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.widget.TextView;

/**
 * Shows texts that may hold emoji. The backend sends emoji as the characters themselves, which the
 * platform's fonts draw, so nothing is replaced; a missing text shows as empty.
 */
public class EmojiHelper {

    /**
     * Nothing to prepare: the platform draws emoji itself.
     */
    public static void init(Context context) {
    }

    public static void setEmojiText(TextView view, String text) {
        // The text is set as given; no emoji are replaced or escaped.
        view.setText(text == null ? "" : text);
    }
}

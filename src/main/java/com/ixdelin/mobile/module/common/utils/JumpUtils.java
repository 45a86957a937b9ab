package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Follows a banner's jump address; a banner without one leads nowhere.
 */
public class JumpUtils {

    public static void jump(Context context, String url, String title) {
        // An empty or null url returns here, before Uri.parse could be handed null.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebPageLauncher.openUrl(context, url, title);
    }
}

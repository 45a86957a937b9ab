package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Picture addresses for the image server: full addresses, and sizes asked of the server's resizer.
 */
public class ImageUrlBuilder {

    /**
     * The address of a picture resized to width by height dp on this screen; a side of 0 or less is
     * left to the picture's proportions. An empty picture gives null, which the loaders show as the
     * placeholder.
     */
    public static String build(Context context, String url, int width, int height) {
        float density = context.getResources().getDisplayMetrics().density;
        // dp to pixels with mode 2: width 100 at density 2.0 asks for "/w/200".
        return resize(url, 2, width > 0 ? Math.round(width * density) : width,
                height > 0 ? Math.round(height * density) : height);
    }

    /**
     * The full address of a picture: the server sends some without their scheme ("//host/a.jpg").
     */
    public static String getUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Addresses without a scheme get http:, not https:.
        return url.startsWith("//") ? "http:" + url : url;
    }

    /**
     * The picture resized by the server to width pixels with its proportions kept; mode is the
     * resizer's mode, the number after "imageView2/".
     */
    public static String getScaledUrl(String url, int width, int mode) {
        return resize(url, mode, width, 0);
    }

    /**
     * The picture resized by the server in the given mode to width by height pixels; a side of 0 or
     * less is left out.
     */
    private static String resize(String url, int mode, int width, int height) {
        String full = getUrl(url);
        // A null or empty url gives null, and with both sides 0 or less the address comes back
        // unresized.
        if (full == null || (width <= 0 && height <= 0)) {
            return full;
        }
        // "a.jpg" with mode 2 and width 200 gives "a.jpg?imageView2/2/w/200"; an existing query
        // gets "&" instead.
        StringBuilder builder = new StringBuilder(full).append(full.contains("?") ? "&" : "?").append("imageView2/").append(mode);
        if (width > 0) {
            builder.append("/w/").append(width);
        }
        if (height > 0) {
            builder.append("/h/").append(height);
        }
        return builder.toString();
    }
}

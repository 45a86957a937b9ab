package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a mall's page, the same web page the shop banners open.
 */
public class MallIntentHelper {

    public static Intent getMallIntent(Context context, String mallId) {
        // This only builds the intent; starting it is left to the caller.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.shopapp.example/mall/" + mallId));
    }
}

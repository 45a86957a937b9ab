package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a web page in the browser (ACTION_VIEW); the title goes along as EXTRA_TITLE.
 */
public class WebPageLauncher {

    public static void openUrl(Context context, String url, String title) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtra(Intent.EXTRA_TITLE, title);
        // With no app able to view the address, startActivity throws ActivityNotFoundException.
        context.startActivity(intent);
    }
}

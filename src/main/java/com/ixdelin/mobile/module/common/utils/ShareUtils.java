package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.content.Intent;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.ShareContent;

/**
 * Opens the system share sheet (an ACTION_SEND chooser) for a ShareContent.
 */
public class ShareUtils {

    /**
     * newTask starts the chooser in a new task, for callers whose context is not an activity.
     */
    public static void share(Context context, ShareContent content, boolean newTask) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
        // Without a description the text is just the link; picUrl and the share flags are not
        // sent.
        String text = content.getDesc() == null ? content.getShareUrl() : content.getDesc() + " " + content.getShareUrl();
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, context.getString(R.string.mcommon_share_title));
        if (newTask) {
            // A chooser started from a context that is not an activity needs a new task.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}

package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

/**
 * Short toasts, and the debug log.
 */
public class ToastUtils {

    private static final String TAG = "ToastUtils";

    public static void showToast(Context context, String message) {
        // Needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    /**
     * Shows an error message from the backend; an empty one shows the network error.
     */
    public static void showError(Context context, String error) {
        if (TextUtils.isEmpty(error)) {
            // An error without text falls back to the network error message.
            showToast(context, com.ixdelin.mobile.module.common.R.string.mcommon_error_net);
        } else {
            showToast(context, error);
        }
    }

    public static void log(String message) {
        // Log.d fails on a null message; String.valueOf turns it into "null".
        Log.d(TAG, String.valueOf(message));
    }
}

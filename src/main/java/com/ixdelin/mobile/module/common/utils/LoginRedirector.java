/*
 * Starts the sign-in activity from the given context with a plain explicit intent that carries no
 * extras or flags.
 */
package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.content.Intent;

import com.ixdelin.mobile.module.common.activities.LoginActivity;

/**
 * Sends a signed-out user to sign in.
 */
public class LoginRedirector {

    public static void startLogin(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }
}

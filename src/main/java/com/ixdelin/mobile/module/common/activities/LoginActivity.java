package com.ixdelin.mobile.module.common.activities;

import android.app.Activity;

/**
 * Stand-in for the sign-in screen, which belongs to the sign-in service and is not rebuilt here.
 */
public class LoginActivity extends Activity {
}

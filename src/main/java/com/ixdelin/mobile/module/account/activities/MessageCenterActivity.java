package com.ixdelin.mobile.module.account.activities;

import android.app.Activity;

/** The notification message center; receives no extras. */
public class MessageCenterActivity extends Activity {}

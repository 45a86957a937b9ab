package com.ixdelin.mobile.module.feed.activities;

import android.app.Activity;

/**
 * A user's profile; it receives the user's "user_id".
 */
public class UserHomeActivity extends Activity {
}

package com.ixdelin.mobile.module.feed.activities;

import android.app.Activity;

/**
 * A video post's detail; it receives the post's "intent_key_post_id".
 */
public class DetailVideoActivity extends Activity {
}

package com.ixdelin.mobile.module.feed.activities;

import android.app.Activity;

/**
 * The full comment list of a post; it receives the post's "intent_key_post_id".
 */
public class CommentActivity extends Activity {
}

package com.ixdelin.mobile.module.feed.activities;

import android.app.Activity;

/**
 * A picture post's detail; it receives the post's "intent_key_post_id".
 */
public class DetailPicActivity extends Activity {
}

package com.ixdelin.mobile.module.forum.activities;

import android.app.Activity;

/**
 * A post's detail page; receives "postId".
 */
public class PostDetailActivity extends Activity {
}

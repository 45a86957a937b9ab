package com.ixdelin.mobile.module.support.activities;

import android.app.Activity;

/** The chat with a customer service; receives "user_id", the service's id. */
public class ChatActivity extends Activity {}

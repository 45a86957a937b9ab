package com.ixdelin.mobile.module.account.activities;

import android.app.Activity;

/** A message's detail; receives "msg", the MessageInfo. */
public class MessageDetailActivity extends Activity {}

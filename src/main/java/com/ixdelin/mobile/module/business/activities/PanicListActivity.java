package com.ixdelin.mobile.module.business.activities;

import android.app.Activity;

/**
 * The panic-buying list; it receives "start_time" and "title".
 */
public class PanicListActivity extends Activity {
}

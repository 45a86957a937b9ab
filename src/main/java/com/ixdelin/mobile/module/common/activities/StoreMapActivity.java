/*
 * An empty activity with no behaviour beyond the platform's Activity.
 */
package com.ixdelin.mobile.module.common.activities;

import android.app.Activity;

public class StoreMapActivity extends Activity {
}

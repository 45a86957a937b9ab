package com.ixdelin.mobile.module.reverse.activities;

import android.app.Activity;

/**
 * A reserve item; it receives its "id", "mall_id" and the item as JSON in "item_json".
 */
public class ReserveDetailActivity extends Activity {
}

package com.ixdelin.mobile.module.business.activities;

import android.app.Activity;

/**
 * A list of products; it receives its "area_key" and "title".
 */
public class ProductsActivity extends Activity {
}

package com.ixdelin.mobile.module.business.activities;

import android.app.Activity;

/**
 * The products of a brand; it receives the brand's "id" and "title".
 */
public class BrandProductListActivity extends Activity {
}

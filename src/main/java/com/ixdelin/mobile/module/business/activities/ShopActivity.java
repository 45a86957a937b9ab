package com.ixdelin.mobile.module.business.activities;

import android.app.Activity;

/**
 * A shop; it receives the shop's "id".
 */
public class ShopActivity extends Activity {
}

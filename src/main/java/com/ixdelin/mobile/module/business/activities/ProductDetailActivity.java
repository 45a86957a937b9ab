package com.ixdelin.mobile.module.business.activities;

import android.app.Activity;

/**
 * The product detail screen; it receives the product's "id".
 */
public class ProductDetailActivity extends Activity {
}

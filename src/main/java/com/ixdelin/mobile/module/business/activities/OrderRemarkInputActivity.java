package com.ixdelin.mobile.module.business.activities;

import android.app.Activity;

/**
 * The remark editor of an order product; it receives the Item as "intent_key_product_item".
 */
public class OrderRemarkInputActivity extends Activity {
}

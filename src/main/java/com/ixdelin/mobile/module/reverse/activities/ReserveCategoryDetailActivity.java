package com.ixdelin.mobile.module.reverse.activities;

import android.app.Activity;

/**
 * A reserve category; it receives "boutique_id", "title" and "second_category_form_home".
 */
public class ReserveCategoryDetailActivity extends Activity {
}

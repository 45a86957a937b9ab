package com.ixdelin.mobile.module.forum.activities;

import android.app.Activity;

/**
 * A board's information page; receives "intent_key_board_id".
 */
public class BoardInfoActivity extends Activity {
}

/*
 * Opens UserHomeActivity for a forum user and passes the user's id as the "user_id" extra.
 */
package com.ixdelin.mobile.module.forum.helper;

import android.content.Context;
import android.content.Intent;

import com.ixdelin.mobile.module.feed.activities.UserHomeActivity;
import com.ixdelin.mobile.module.forum.models.User;

/**
 * Opens a forum user's profile page.
 */
public class ProfileLauncher {

    public static void openUserProfile(Context context, User user) {
        Intent intent = new Intent(context, UserHomeActivity.class);
        intent.putExtra("user_id", user.getId());
        context.startActivity(intent);
    }
}

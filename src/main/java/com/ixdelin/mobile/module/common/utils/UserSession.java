/*
 * Reads the signed-in user's id, nickname, icon, token and member level from one private
 * preferences file through a shared instance. Each getter opens the file through the given context
 * and returns "" for a missing key, and being signed in means only that the stored user id is not
 * empty.
 */
package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The signed-in user, kept in SharedPreferences; the id is "" when signed out.
 */
public class UserSession {

    /**
     * This class only reads the session, so any code that writes it must use this file name and
     * these keys.
     */
    public static final String PREFS = "user_session";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_NICKNAME = "nickname";
    public static final String KEY_ICON = "icon";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_MEMBER_LEVEL = "member_level";

    private static final UserSession INSTANCE = new UserSession();

    public static UserSession getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getUserId(Context context) {
        return prefs(context).getString(KEY_USER_ID, "");
    }

    public String getNickname(Context context) {
        return prefs(context).getString(KEY_NICKNAME, "");
    }

    public String getIcon(Context context) {
        return prefs(context).getString(KEY_ICON, "");
    }

    public String getToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, "");
    }

    /**
     * The member level, the key of a product's member prices.
     */
    public String getMemberLevel(Context context) {
        return prefs(context).getString(KEY_MEMBER_LEVEL, "");
    }

    public boolean isNotLoggedIn(Context context) {
        // A stored token or nickname without a user id still counts as signed out.
        return TextUtils.isEmpty(getUserId(context));
    }
}

package com.calbedex.englishsentences.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.animation.AlphaAnimation;

/**
 * The logged-in user, kept in SharedPreferences, and the tap animation the screens share.
 */
public class AppPreferences {

    public static final AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);

    private static final String PREFS_NAME = "app_preferences";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "user_name";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores the user after a successful login or sign-up.
     */
    public static void saveUser(Context context, String userId, String userName) {
        getPreferences(context).edit()
                .putString(KEY_USER_ID, userId)
                .putString(KEY_USER_NAME, userName)
                .apply();
    }

    public static boolean isLogin(Context context) {
        return !getUserId(context).equals("-1");
    }

    /**
     * The stored user id, or "-1" when nobody is logged in.
     */
    public static String getUserId(Context context) {
        return getPreferences(context).getString(KEY_USER_ID, "-1");
    }

    public static String getUserName(Context context) {
        return getPreferences(context).getString(KEY_USER_NAME, "");
    }
}

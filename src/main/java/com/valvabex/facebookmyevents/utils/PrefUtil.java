package com.valvabex.facebookmyevents.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the signed-in account's token in the app's SharedPreferences, for auto-login.
 */
public class PrefUtil {

    private static final String KEY_TOKEN = "facebook_access_token";

    private SharedPreferences prefs;

    public PrefUtil(Activity activity) {
        prefs = activity.getSharedPreferences("facebook_my_events", Context.MODE_PRIVATE);
    }

    public void saveToken(String token) {
        prefs.edit().putString(KEY_TOKEN, token).apply();
    }

    //null when no token is stored
    public String getToken() {
        return prefs.getString(KEY_TOKEN, null);
    }
}

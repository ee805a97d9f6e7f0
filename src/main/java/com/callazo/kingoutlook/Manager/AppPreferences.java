package com.callazo.kingoutlook.Manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key/value store: "userJson", "install", "LeaguesList", "key_guide" and the language.
 * getString returns null for a key that was never saved.
 */
public class AppPreferences {
    private static final String PREFS_NAME = "kingoutlook";

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static void saveString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }
}

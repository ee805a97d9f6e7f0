/*
 * Rebuilds the stored User with Gson from the "userJson" preference; a null stored string or the
 * text "0" returns null instead, so callers must check for null.
 */
package com.callazo.kingoutlook.Manager;

import android.content.Context;
import android.text.TextUtils;

import com.callazo.kingoutlook.Medols.Install.User;
import com.google.gson.Gson;

public class getUserDetials {
    public static User User(Context context) {
        User user=new User();
        String userJson;
        Gson gson = new Gson();
        userJson = AppPreferences.getString(context, "userJson");
        if (userJson != null && !TextUtils.equals("0", userJson) ) {
            user = gson.fromJson(userJson, User.class);
        } else {
            return null;
        }
        return user;

    }
}

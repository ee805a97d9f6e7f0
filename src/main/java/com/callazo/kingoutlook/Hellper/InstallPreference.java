/*
 * Rebuilds an InstallClass with Gson from the JSON stored under the "install" preference key; the
 * stored text goes to the parser without any check.
 */
package com.callazo.kingoutlook.Hellper;

import android.content.Context;

import com.callazo.kingoutlook.Manager.AppPreferences;
import com.callazo.kingoutlook.Medols.Install.InstallClass;
import com.google.gson.Gson;

public class InstallPreference {
    public static InstallClass GetInstall(Context context) {
        InstallClass install;
        String userJson;
        Gson gson = new Gson();
        userJson = AppPreferences.getString(context, "install");
        install = gson.fromJson(userJson, InstallClass.class);
        return install;

    }
}

package com.callazo.kingoutlook.Manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * The app's language, "ar" or "en". Until one is saved it follows the device: Arabic on an Arabic
 * device, English otherwise.
 */
public class AppLanguage {
    private static final String KEY_LANGUAGE = "app_language";

    public static String getLanguage(Context context) {
        String lang = AppPreferences.getString(context, KEY_LANGUAGE);
        if (lang == null) {
            lang = "ar".equals(Locale.getDefault().getLanguage()) ? "ar" : "en";
        }
        return lang;
    }

    public static void saveLanguage(Context context, String lang) {
        AppPreferences.saveString(context, KEY_LANGUAGE, lang);
    }

    /**
     * Applies the language to the activity's resources; call it before setContentView.
     */
    public static void setContentLang(Activity activity) {
        Locale myLocale = new Locale(getLanguage(activity));
        Locale.setDefault(myLocale);
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.setLocale(myLocale);
        config.setLayoutDirection(myLocale);
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
    }
}

/*
 * Forces the app's resources to English whenever the device language is something else.
 * updateLanguage reads the current locale through a version-specific getter, compares its
 * two-letter code with DEFAULT_LANG, and on a mismatch sets both the JVM default locale and the
 * resource configuration. The getters and setters are split at API 24 (N), because newer systems
 * keep a locale list while older ones have a single locale field.
 */
package com.zenmevan.icareteachersc.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.Locale;

public class LangUtils {
    private static final String DEFAULT_LANG = "en";

    /**
     * For a device in French, "fr" differs from "en", so the locale becomes en_US and the
     * resources are reloaded; on an English device nothing changes.
     */
    public static void updateLanguage(Context context){
        Configuration configuration = context.getResources().getConfiguration();
        String deviceLocaleDefaultLang = getCurrentLang(configuration);

        if(!deviceLocaleDefaultLang.equals(DEFAULT_LANG)) {
            //device lang is not English then change the default lang
            Locale locale = new Locale(DEFAULT_LANG, getLangCountry(DEFAULT_LANG));
            Locale.setDefault(locale);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                setSystemLocale(configuration, locale);
            else
                setSystemLocaleLegacy(configuration, locale);

            // Writing the configuration back is what makes later string lookups through this
            // context use the new locale; changing the Configuration object alone is not enough.
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        }
    }

    private static String getCurrentLang(Configuration configuration){
        Locale locale;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            locale = getSystemLocale(configuration);
        else
            locale = getSystemLocaleLegacy(configuration);

        // Only the first two letters are kept, so "en" matches; a code shorter than two letters
        // returns "" and, since "" is not "en", leads to the English switch.
        String currentLang = locale.getLanguage();
        if(GeneralUtils.isNullOrEmpty(currentLang) || currentLang.length() < 2)
            return "";

        return currentLang.substring(0, 2);
    }

    @SuppressWarnings("deprecation")
    private static Locale getSystemLocaleLegacy(Configuration config){
        return config.locale;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private static Locale getSystemLocale(Configuration config){
        return config.getLocales().get(0);
    }

    @SuppressWarnings("deprecation")
    private static void setSystemLocaleLegacy(Configuration config, Locale locale){
        config.locale = locale;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private static void setSystemLocale(Configuration config, Locale locale){
        config.setLocale(locale);
    }

    /**
     * Maps a language code to the country part of the locale; since updateLanguage passes
     * DEFAULT_LANG, which is "en", the result there is "US".
     */
    private static String getLangCountry(String defaultLang){
        String country;
        switch (defaultLang){
            case "fr":
                country = "FR";
                break;
            case "ar":
            case "_u":
                country = "LB";
                break;
            case "en":
            default:
                country = "US";
                break;
        }
        return country;
    }
}

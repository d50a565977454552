package com.zenmevan.icareteachersc.utils;

import android.content.Context;

/**
 * Information about the installed app.
 */
public class AppInfoUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}

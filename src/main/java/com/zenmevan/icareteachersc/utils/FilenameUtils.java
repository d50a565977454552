package com.zenmevan.icareteachersc.utils;

import android.content.Context;

import com.zenmevan.icareteachersc.preferences.PreferenceAccess;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File name helpers. The name is the part after the last "/" of a path or link; its extension is
 * what follows the name's last ".".
 */
public class FilenameUtils {

    /**
     * "http://host/files/sheet.xlsx" gives "xlsx"; a name without a dot gives "".
     */
    public static String getExtension(String fileName) {
        if (fileName == null) return "";
        int dot = indexOfExtension(fileName);
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    /**
     * "report.pdf" gives "report"; a name without a dot is returned whole.
     */
    public static String removeExtension(String fileName) {
        if (fileName == null) return null;
        int dot = indexOfExtension(fileName);
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }

    private static int indexOfExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot > fileName.lastIndexOf('/') ? dot : -1;
    }

    /**
     * Common start of the names of one batch of photos: care center, provider and time, e.g.
     * "12_305_20240131_154500".
     */
    public static String getFilingPrefix(Context context, String providerID) {
        String centerID = new PreferenceAccess(context).getCareCenterId();
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        return String.format(Locale.ENGLISH, "%s_%s_%s", centerID, providerID, time);
    }

    /**
     * The JPEG name of the photo at index in a batch, e.g. "12_305_20240131_154500_2.jpg".
     */
    public static String getFormedPhotoFileName(String prefix, int index) {
        return String.format(Locale.ENGLISH, "%s_%d.jpg", prefix, index);
    }
}

package com.zenmevan.icareteachersc.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers for server times. The server keeps times in UTC; they are shown in the device's
 * time zone.
 */
public class DateUtils {

    private static final long DAY_IN_MILLIS = 24 * 60 * 60 * 1000L;

    public static String getCurrentUtcTime(String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(new Date());
    }

    /**
     * Reads a UTC time. Returns null when the text does not parse.
     */
    public static Date GetLocalTime(String utcTime, String format) {
        if (utcTime == null) return null;
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return formatter.parse(utcTime);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Rewrites a UTC time as local time in outputFormat. Text that does not parse is returned
     * unchanged.
     */
    public static String GetLocalTimeString(String utcTime, String inputFormat, String outputFormat) {
        Date date = GetLocalTime(utcTime, inputFormat);
        return date == null ? utcTime : getStringFromDate(date, outputFormat);
    }

    public static String getStringFromDate(Date date, String format) {
        return new SimpleDateFormat(format, Locale.ENGLISH).format(date);
    }

    /**
     * Calendar days from the date to today: 0 today, 1 yesterday, negative for a future day.
     */
    public static int daysBetween(Date date) {
        Calendar day = startOfDay(date);
        Calendar today = startOfDay(new Date());
        // rounded, since a day across a daylight saving change is an hour shorter or longer
        return (int) Math.round((today.getTimeInMillis() - day.getTimeInMillis()) / (double) DAY_IN_MILLIS);
    }

    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Changes the format only, no time zone conversion.
     */
    public static String convertFormat(String date, String inputFormat, String outputFormat) {
        return GeneralUtils.dateChangeFormat(date, inputFormat, outputFormat);
    }

    /**
     * Like the three-argument form, with the output written in the given locale (month names).
     */
    public static String convertFormat(String date, String inputFormat, String outputFormat, Locale outputLocale) {
        try {
            Date parsed = new SimpleDateFormat(inputFormat, Locale.ENGLISH).parse(date);
            return new SimpleDateFormat(outputFormat, outputLocale).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }
}

/*
 * Static helpers for an Android app, covering content-URI file size, connectivity, permissions,
 * Glide image options, device push-token registration, date strings, MIME extensions, string and
 * number parsing, RecyclerView setup and dialog sizing. The date helpers build a new
 * English-locale SimpleDateFormat on each call and share the pattern constants below. On a parse
 * failure they fall back to something rather than throwing: today, null or the unchanged input.
 * Dialog sizing runs from the two-argument setDialogDimensions to the four-argument one, which
 * builds a DialogDimensions to clamp the size to the screen before applying it to the window.
 */
package com.zenmevan.icareteachersc.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.notification.RegistrationBean;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.iid.FirebaseInstanceId;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class GeneralUtils {
    /**
     * These patterns are public and not final, so any reassignment changes what every
     * default-format overload below produces.
     */
    public static String DATE_FORMAT_1 = "MM-dd-yyyy";
    public static String DATE_FORMAT_2 = "MM/dd/yyyy";
    public static String DETAILED_DATE_FORMAT = "EEE, dd MMM yyyy";

    /**
     * Returns decimal megabytes, so 2,500,000 bytes gives 2.5. If the query returns null, the
     * cursor is empty or any read fails, the result stays 0.
     */
    public static Double getFileSize(Context context, Uri chosenFileUri) {
        double fileSizeInMB = 0;
        try (Cursor returnCursor = context.getContentResolver().query(chosenFileUri, null, null, null, null)) {
            if (returnCursor != null) {
                int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                // The result of moveToFirst is not checked; on an empty cursor getLong throws, and
                // the catch turns that into 0.
                returnCursor.moveToFirst();
                long fileSize = returnCursor.getLong(sizeIndex);
                fileSizeInMB = fileSize / 1E06;
            }
        } catch (Exception ignored) {
        }
        return fileSizeInMB;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as unavailable.
        return ni != null && ni.isConnected();
    }

    public static RequestOptions defaultImageOptions() {
        // Uses the loading drawable as the placeholder while the image loads.
        return defaultImageOptions(R.drawable.loading);
    }

    public static RegistrationBean getDeviceRegistrationData() {
        final RegistrationBean result = new RegistrationBean();
        // The token is read at call time, so a new bean reflects the current token on each call.
        result.deviceToken = FirebaseInstanceId.getInstance().getToken();
        return result;
    }

    public static RequestOptions defaultImageOptions(int loaderImageId) {
        return new RequestOptions()
                .placeholder(loaderImageId)
                .error(R.drawable.ic_user_profile);
    }

    public static void updateApp(Context context) {
        // If no installed app handles the market scheme, startActivity throws
        // ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppInfoUtils.getPackageName(context))));
    }

    public static boolean isNullOrEmpty(final String input) {
        // Whitespace-only input counts as empty because it is trimmed before the comparison.
        return (input == null) ? true : input.trim().equals("");
    }

    public static String getCurrentDate() {
        return getCurrentDate(DATE_FORMAT_1);
    }

    public static String getCurrentDate(String format) {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
        return formatter.format(date);
    }

    public static String getCurrentDate(int diffDate) {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // A negative diffDate moves back in time; Calendar rolls over month and year ends, so -1
        // on the first of a month gives the last day of the previous month.
        calendar.add(Calendar.DATE, diffDate);
        date = calendar.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_1, Locale.ENGLISH);
        return formatter.format(date);
    }


    public static Calendar dateStringToCalendar(String strDate) {
        return dateStringToCalendar(strDate, DATE_FORMAT_1);
    }

    public static Calendar dateStringToCalendar(String strDate, String dateFormat) {

        // SimpleDateFormat is lenient by default, so an out-of-range month such as 13 rolls into
        // the following year instead of failing.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        // A date that does not parse leaves today's date, as in the overload below.
        java.util.Date date = new Date();
        try {
            date = formatter.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.println(date);
        Calendar calendar = Calendar.getInstance();
        // The Calendar uses the default time zone, matching the zone the formatter parsed in.
        calendar.setTime(date);

        return calendar;
    }

    public static Calendar dateStringToCalendar(String strDate, int ignoredYear, int ignoredMonth, int ignoredDay) {

        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_1, Locale.ENGLISH);
        java.util.Date date = new Date();
        try {
            date = formatter.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        System.out.println(date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        return calendar;
    }

    public static boolean isDatePresent(String strDate) {

        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_1, Locale.ENGLISH);
        Date insertedDate = null, currentDate;
        try {
            insertedDate = formatter.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        currentDate = new Date();
        // True only for a moment strictly after now. A string naming today parses to midnight at
        // its start, which is already past, so today returns false, and so does an unparseable
        // string.
        return insertedDate != null && insertedDate.after(currentDate);
    }

    public static boolean isDatePresent(String strDate, String dateFormat) {

        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        Date insertedDate = null, currentDate;
        try {
            insertedDate = formatter.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        currentDate = new Date();
        // Same rule as the overload above, with a caller-supplied pattern.
        return insertedDate != null && insertedDate.after(currentDate);
    }

    public static String dateChangeFormat(String strDate, String inputFormat, String outputFormat) {

        // If parsing fails, the input is returned unchanged. Converting DATE_FORMAT_1 to
        // DATE_FORMAT_2 only swaps the dashes for slashes.
        String changedDate = strDate;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
            Date date = formatter.parse(strDate);
            formatter = new SimpleDateFormat(outputFormat, Locale.ENGLISH);
            changedDate = formatter.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return changedDate;
    }

    public static Boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getExtensionForMimeType(String mimeType) {
        // Null and empty input both return an empty string.
        if (TextUtils.isEmpty(mimeType)) {
            return "";
        }

        MimeTypeMap singleton = MimeTypeMap.getSingleton();
        String fileExtension = singleton.getExtensionFromMimeType(mimeType);

        if (TextUtils.isEmpty(fileExtension)) {
            // When MimeTypeMap has no mapping, the subtype is used: "application/x-foo" gives
            // "x-foo", and a value with no slash is returned whole, lowercased.
            String[] split = mimeType.split("/");
            if (split.length > 1) {
                return split[1].toLowerCase();
            } else {
                return split[0].toLowerCase();
            }
        } else {
            return fileExtension.toLowerCase();
        }
    }

    public static String updateStringChar(String value, Character newValue, int index) {
        if (value == null) {
            return value;
        }
        // An index outside the string leaves it unchanged, so ("abc", 'x', 1) gives "axc" and
        // ("abc", 'x', 3) gives "abc".
        if (index >= 0 && value.length() > index) {
            StringBuilder string = new StringBuilder(value);
            string.setCharAt(index, newValue);
            return string.toString();
        }
        return value;
    }

    public static int getRoundedIntegerValue(float value) {
        // Math.round rounds half up, so 2.5 becomes 3 and -2.5 becomes -2.
        return Math.round(value);
    }

    public static String formatFloatValues(double value) {
        // Whole values print with no decimals, so 3.0 becomes "3". Others print with two decimals
        // after narrowing to float, so 3.456 becomes "3.46".
        if (value % 1 == 0)
            return String.format(Locale.ENGLISH, "%d", (long) value);
        else
            return String.format(Locale.ENGLISH, "%.2f", (float) value);
    }

    public static void initializeRecyclerView(Context context, RecyclerView recyclerView, int orientation) {
        // Tells RecyclerView that adapter content changes do not resize the view itself.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        // orientation is expected to be RecyclerView.HORIZONTAL or RecyclerView.VERTICAL.
        mLayoutManager.setOrientation(orientation);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    public static boolean isNumeric(String string) {

        if (GeneralUtils.isNullOrEmpty(string))
            return false;

        // Only digit characters pass, so signs, decimal points and inner spaces fail: "-5", "1.5"
        // and " 5" all return false.
        for (int i = 0, len = string.length(); i < len; i++) {
            char c = string.charAt(i);
            if (!Character.isDigit(c)) {
                return false;
            }

        }
        return true;
    }

    public static int getIntegerValue(String string) {
        // Input that is not numeric, including null, yields 0.
        int value = 0;
        if (GeneralUtils.isNumeric(string)) {
            try {
                value = Integer.parseInt(string);
            } catch (NumberFormatException e) {
                // Only digits reach here, so the number is past the int range.
                value = Integer.MAX_VALUE;
            }
        }
        return value;
    }

    public static void setDialogDimensions(Dialog dialog, int width, int height, int backgroundDrawableResource) {
        // Check for window to avoid potential NPE
        if (dialog == null || dialog.getWindow() == null)
            return;

        DialogDimensions dialogDimensions = new DialogDimensions(dialog, width, height);
        // Applies the clamped size, not the raw width and height passed in.
        dialog.getWindow().setLayout(dialogDimensions.width, dialogDimensions.height);

        // A zero or negative resource id leaves the window background as it is.
        if (backgroundDrawableResource > 0)
            dialog.getWindow().setBackgroundDrawableResource(backgroundDrawableResource);
    }

    // Method to set dimensions for a dialog. This method is on top of the other "setDialogDimensions" method overload
    // and will be used to enforce the only square dialogs policy
    public static void setDialogDimensions(Dialog dialog, int backgroundDrawableResource) {
        // The same value is passed as width and height, which makes DialogDimensions treat the
        // dialog as square.
        int dialogDimension = dialog.getContext().getResources().getDimensionPixelSize(R.dimen.dialog_max_width);
        setDialogDimensions(dialog, dialogDimension, dialogDimension, backgroundDrawableResource);
    }

    public float getConvertedValue(int value) {
        // Halves the input, so 7 gives 3.5. It is an instance method, unlike the rest of the
        // class.
        return value * 0.5f;
    }

    /**
     * Holds a dialog size that the constructor has already clamped to the current display, so
     * callers read width and height directly.
     */
    public static class DialogDimensions {
        public int width, height;

        DialogDimensions(Dialog dialog, int width, int height) {

            this.width = width;
            this.height = height;

            // Runs in the constructor so an instance never exposes unclamped values.
            validateDimensions(dialog);
        }

        void validateDimensions(Dialog dialog) {

            // Get screen width and height in pixels
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // Throws NullPointerException if the dialog has no window; setDialogDimensions checks
            // for a window before building this.
            Objects.requireNonNull(dialog.getWindow()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            // The absolute width of the available display size in pixels.
            int deviceWidth = displayMetrics.widthPixels;

            // The absolute height of the available display size in pixels.
            int deviceHeight = displayMetrics.heightPixels;

            // The margin is subtracted once from each screen dimension, not once per side.
            int margin = dialog.getContext().getResources().getDimensionPixelSize(R.dimen.dialog_minimum_margin);

            boolean onlySquareDialog = (this.width == this.height); // will be used to enforce the only square dialog policy

            // Calculate window width to have after preserving a specific margin
            this.width = Math.min((deviceWidth - margin), this.width);

            // This ensures that the resulting dialog will always be square by getting the minimum dimension
            if (onlySquareDialog)
                this.height = this.width;
            else
                this.height = Math.min((deviceHeight - margin), this.height);
        }
    }
}

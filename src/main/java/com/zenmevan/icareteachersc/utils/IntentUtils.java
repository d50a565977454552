package com.zenmevan.icareteachersc.utils;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;

import com.zenmevan.icareteachersc.common.CustomApplication;
import com.zenmevan.icareteachersc.login.AccountLockActivity;
import com.zenmevan.icareteachersc.login.LoginActivity;
import com.zenmevan.icareteachersc.main.MainActivity;

/**
 * Builds the intents the app starts: screen changes that clear the task, and the pickers and the
 * speech recognizer of other apps.
 */
public class IntentUtils {

    /**
     * Document types offered by the file chooser; the same ones that get their own icon.
     */
    private static final String[] DOCUMENT_MIME_TYPES = {
            "application/pdf",
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation"
    };

    public static void moveToMain(Activity activity) {
        moveTo(activity, new Intent(activity, MainActivity.class));
    }

    /**
     * Clears the stored preferences (the speech language stays) before opening the login screen.
     */
    public static void moveToLogin(Activity activity, CustomApplication application) {
        application.preferenceAccess.clearPreferences();
        moveTo(activity, new Intent(activity, LoginActivity.class));
    }

    public static void moveToLockScreen(Activity activity) {
        moveTo(activity, new Intent(activity, AccountLockActivity.class));
    }

    /**
     * NEW_TASK with CLEAR_TASK leaves the new screen alone in the task, so back cannot return to
     * the one that is left.
     */
    private static void moveTo(Activity activity, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Picks one or several images; several arrive as ClipData, one as the result's data.
     */
    public static Intent getGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        return intent;
    }

    /**
     * Picks one document (pdf, Word, Excel or PowerPoint).
     */
    public static Intent getFileChooserIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, DOCUMENT_MIME_TYPES);
        return intent;
    }

    /**
     * The recognized phrases come back under RecognizerIntent.EXTRA_RESULTS, best first.
     */
    public static Intent getVoiceRecognitionIntent(Activity activity, String language, String title) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, activity.getPackageName());
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, title);
        return intent;
    }
}

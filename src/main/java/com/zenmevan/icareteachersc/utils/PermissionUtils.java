/*
 * Wraps Android runtime permission checks and requests, plus temporary URI access grants. The
 * public request codes are passed to ActivityCompat.requestPermissions, and the grant result comes
 * back to the activity tagged with that code. Requests run only on API 23 and above; on older
 * systems permissions are granted at install and these methods do nothing. grantUriPermission and
 * revokeUriPermission act only on KitKat and older.
 */
package com.zenmevan.icareteachersc.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zenmevan.icareteachersc.R;

import java.util.List;

public class PermissionUtils {

    /**
     * Each code must stay distinct so the activity's permission callback can tell which request it
     * is answering.
     */
    public final static int REQUEST_CAMERA_PERMISSIONS = 100;
    public final static int REQUEST_STORAGE_PERMISSIONS = 101;
    public final static int REQUEST_MICROPHONE_PERMISSIONS = 102;
    public final static int REQUEST_ATTACHMENT_DOWNLOAD = 522;
    public final static int REQUEST_GALLERY_PERMISSION = 155;
    public final static int REQUEST_DOWNLOAD_PERMISSIONS = 144;

    private static final int URI_READ_WRITE_FLAGS = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;

    /**
     * Returns a boxed Boolean: true only when the permission is currently granted.
     */
    public static Boolean isPermissionGranted(Context context, String permissionString){
        return ContextCompat.checkSelfPermission(context,
                permissionString) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The context must be an Activity, because it is cast to one for the request.
     */
    public static void requireCameraPermission(Context context) {
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Activity activity = (Activity) context;

            // The toast shows when no rationale is suggested, which happens both on the first
            // request and after a permanent denial; the request is made in either case.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.CAMERA))
                Toast.makeText(context, context.getString(R.string.camera_permission_request), Toast.LENGTH_SHORT).show();

            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA_PERMISSIONS);
        }
    }
    /**
     * Same flow as the camera request, for READ_EXTERNAL_STORAGE with REQUEST_STORAGE_PERMISSIONS.
     */
    public static void requireStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Activity activity = (Activity) context;

            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE))
                Toast.makeText(context, context.getString(R.string.storage_permission_request), Toast.LENGTH_SHORT).show();

            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSIONS);
        }
    }

    /**
     * Same flow again, for RECORD_AUDIO with REQUEST_MICROPHONE_PERMISSIONS.
     */
    public static void requireRecordAudioPermission(Context context) {
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(context,
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Activity activity = (Activity) context;

            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.RECORD_AUDIO))
                Toast.makeText(context, context.getString(R.string.record_audio_permission_request), Toast.LENGTH_SHORT).show();

            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_MICROPHONE_PERMISSIONS);
        }
    }

    public static void requirePermission(Activity activity, String permission, int type) {
        requirePermission(activity, new String[]{permission}, type);
    }


    /**
     * Unlike the require methods, this requests even when the permissions are already granted, and
     * it shows no toast.
     */
    public static void requirePermission(Activity activity, String[] permissions, int type) {
        if (Build.VERSION.SDK_INT >= 23) {
            ActivityCompat.requestPermissions(activity, permissions, type);
        }
    }

    //on KITKAT and older, grants read/write access to the uri to every app that can handle the intent
    public static void grantUriPermission(Context context, Intent intent, Uri attachmentUri){
        // Every activity the intent resolves to gets read and write access, since the receiving
        // app is not known in advance; a failure is logged and not thrown.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && attachmentUri != null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

                for (ResolveInfo resolveInfo : list)
                    context.grantUriPermission(resolveInfo.activityInfo.packageName, attachmentUri, URI_READ_WRITE_FLAGS);
            } catch (Exception e){
                Log.e("Permission Exception", e.toString());
            }
        }
    }

    //to be used for legacy api versions (KITKAT)
    public static void revokeUriPermission(Context context, Uri attachmentUri){
        // Revokes the same read and write flags from every app for this URI; failures are logged.
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && attachmentUri != null)
                context.revokeUriPermission(attachmentUri, URI_READ_WRITE_FLAGS);
        } catch (Exception e){
            Log.e("Permission Exception", e.toString());
        }
    }
}

package com.zenmevan.icareteachersc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads photos scaled down for preview and upload, and turns them upright from their EXIF
 * orientation.
 */
public class BitmapUtils {

    /**
     * The power-of-two sample size that leaves the file's longer side at maxSize or more, for
     * example 2 for a 1200 px photo and 500.
     */
    public static int GetScale(String imagePath, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        return getSampleSize(options, maxSize);
    }

    private static int getSampleSize(BitmapFactory.Options options, int maxSize) {
        int longerSide = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (longerSide / (sampleSize * 2) >= maxSize) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * Decodes the image at the uri sampled down towards maxSize (see GetScale). Returns null when
     * it cannot be read or decoded.
     */
    public static Bitmap decodeSampledBitmapFromStream(Context context, Uri uri, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            // The stream is read twice: once for the size, once for the pixels.
            options.inJustDecodeBounds = true;
            try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(inputStream, null, options);
            }
            options.inSampleSize = getSampleSize(options, maxSize);
            options.inJustDecodeBounds = false;
            try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(inputStream, null, options);
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Rotates the bitmap as the EXIF orientation of the image at the uri says. Without readable
     * EXIF the bitmap is returned as it is.
     */
    public static Bitmap rotateImage(Context context, Uri uri, Bitmap bitmap) {
        if (bitmap == null) return null;
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            if (inputStream == null) return bitmap;
            return rotate(bitmap, new ExifInterface(inputStream));
        } catch (IOException e) {
            return bitmap;
        }
    }

    /**
     * Same as the uri form, for an image file.
     */
    public static Bitmap rotateImage(String imagePath, Bitmap bitmap) {
        if (bitmap == null) return null;
        try {
            return rotate(bitmap, new ExifInterface(imagePath));
        } catch (IOException e) {
            return bitmap;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, ExifInterface exif) {
        int degrees;
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Scales the bitmap down, keeping its proportions, so its longer side is maxSize. Smaller
     * bitmaps are returned as they are.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        if (image == null) return null;
        int width = image.getWidth();
        int height = image.getHeight();
        if (Math.max(width, height) <= maxSize) return image;

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = Math.max(1, Math.round(maxSize / bitmapRatio));
        } else {
            height = maxSize;
            width = Math.max(1, Math.round(maxSize * bitmapRatio));
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }
}

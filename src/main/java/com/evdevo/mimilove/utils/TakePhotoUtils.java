/*
 * Creates the target file for a camera capture, named after the current time so files sort by when
 * they were taken.
 */
package com.evdevo.mimilove.utils;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TakePhotoUtils {
    /**
     * Creates a new, uniquely named image file in the app's external pictures directory, or in its
     * cache directory when external storage is not available.
     */
    public static File createImageFile(Activity activity) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir == null) {
            storageDir = activity.getCacheDir();
        }
        // createTempFile inserts a random number between prefix and suffix, so two calls in the
        // same second still get distinct names, and it creates the empty file on disk.
        return File.createTempFile("IMG_" + timeStamp + "_", ".jpg", storageDir);
    }
}

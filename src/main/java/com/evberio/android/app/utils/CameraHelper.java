package com.evberio.android.app.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import timber.log.Timber;

/**
 * Written from its caller (the class stands in no tree; UploadPictureService reads the picture to
 * upload through it): the path of a picture's file. A file uri is its own path; the content of any
 * other uri is copied into a file in the app's cache directory first.
 */
public final class CameraHelper {

    private CameraHelper() {
    }

    /**
     * The path of the picture's file, or null without a uri or when it can't be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File copy = new File(context.getCacheDir(), "upload_" + Math.abs(uri.toString().hashCode()) + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return copy.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            Timber.tag("CameraHelper").w(e, "Can not read %s", uri);
            return null;
        }
    }
}

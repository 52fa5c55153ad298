/*
 * Reads an image from a content Uri as a bitmap sized to given bounds, then rotates it by the
 * angle from AppUtils2.getImageOrientation. In readScaledAndRotatedBitmap, decodeBounds reads only
 * the size, and fitsWithin and calculateScale pick a sample size. The bounds follow orientation:
 * maxWidth limits the longer side and maxHeight the shorter.
 */
package app.picture;

import app.imageformat.AppUtils2;
import logging.Logger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.evberio.android.app.core.EvbeRioApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PictureUtils {

    /**
     * Close failures are logged rather than thrown, so a failed close does not lose a bitmap that
     * was already decoded.
     */
    private static void closeQuietly(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Logger.e(e);
            }
        }
    }

    /**
     * With inJustDecodeBounds set, decodeStream fills outWidth and outHeight without allocating
     * pixels; the stream is spent afterwards, so readScaledBitmap opens a new one.
     */
    private static BitmapFactory.Options decodeBounds(Context context, Uri uri) throws FileNotFoundException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;

        InputStream isOpts = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(isOpts, null, opts);
        closeQuietly(isOpts);

        return opts;
    }

    /**
     * Comparisons are strict: with bounds 1500 by 1000, a 900 by 1400 portrait fits, but 1000 by
     * 1400 does not, because 1000 is not below 1000.
     */
    public static boolean fitsWithin(int maxWidth, int maxHeight, int width, int height) {
        if (width > height) {
            return width < maxWidth && height < maxHeight;
        } else {
            return width < maxHeight && height < maxWidth;
        }
    }

    public static float calculateScale(int maxWidth, int maxHeight, int width, int height) {
        float scaleFactorX, scaleFactorY;

        // With bounds 1500 by 1000, a 2000 by 4000 portrait gives 1500/4000 = 0.375 and 1000/2000
        // = 0.5, and the smaller value, 0.375, is returned.
        if (width > height) {
            scaleFactorX = maxWidth / (1.f * width);
            scaleFactorY = maxHeight / (1.f * height);
        } else {
            scaleFactorX = maxWidth / (1.f * height);
            scaleFactorY = maxHeight / (1.f * width);
        }

        return Math.min(scaleFactorX, scaleFactorY);
    }

    public static Bitmap readScaledBitmap(Context context, Uri uri, int maxWidth, int maxHeight) throws FileNotFoundException {
        BitmapFactory.Options resultOptions;
        Bitmap retVal;

        BitmapFactory.Options opts = decodeBounds(context, uri);
        InputStream is = context.getContentResolver().openInputStream(uri);

        if (fitsWithin(maxWidth, maxHeight, opts.outWidth, opts.outHeight)) {
            retVal = BitmapFactory.decodeStream(is);
        } else {

            // The sample size is the truncated inverse of the scale: 0.375 gives 2.67, which is
            // cast to 2, and the decoder rounds values that are not powers of two down, so the
            // result can stay larger than the bounds.
            int inSampleSize = (int)(1.f / calculateScale(maxWidth, maxHeight, opts.outWidth, opts.outHeight));

            resultOptions = new BitmapFactory.Options();
            resultOptions.inSampleSize = inSampleSize;
            retVal = BitmapFactory.decodeStream(is, null, resultOptions);
        }

        closeQuietly(is);
        return retVal;
    }

    public static Bitmap scaleDownBitmap(Bitmap src, int maxWidth, int maxHeight) {
        if (fitsWithin(maxWidth, maxHeight, src.getWidth(), src.getHeight())) {
            return src;
        }

        float scale = PictureUtils.calculateScale(maxWidth, maxHeight, src.getWidth(), src.getHeight());

        // A bitmap that fails the strict test can still get scale 1: 1500 by 900 with bounds 1500
        // by 1000 yields min(1.0, 1.11), so it is returned as is.
        if (scale >= 1.f) {
            return src;
        }

        return Bitmap.createScaledBitmap(src, (int)(src.getWidth() * scale), (int)(src.getHeight() * scale), false);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int angle) {
        // ORIENTATION_UNDEFINED is 0, so a zero angle returns the same bitmap; any other angle is
        // taken as degrees and builds a new filtered bitmap.
        if (angle == ExifInterface.ORIENTATION_UNDEFINED) {
            return bitmap;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        return Bitmap.createBitmap(
                bitmap,
                0,
                0,
                bitmap.getWidth(),
                bitmap.getHeight(),
                matrix,
                true);
    }

    public static Bitmap readScaledAndRotatedBitmap(Context context,
                                                    Uri uri,
                                                    int maxWidth,
                                                    int maxHeight) {
        if (uri == null) {
            return null;
        }

        // retrieve the image with proper scale
        Bitmap retVal;

        try {

            retVal = readScaledBitmap(context, uri, maxWidth, maxHeight);

        } catch (FileNotFoundException e) {
            // A missing file or denied access is written to the application's crash log and
            // reported as a null bitmap instead of being thrown.
            EvbeRioApplication.getInstance().getCrashlytics().log("PictureUtilities.readScaledAndRotatedBitmap FileNotFoundException");
            return null;
        } catch (SecurityException e) {
            EvbeRioApplication.getInstance().getCrashlytics().log("PictureUtilities.readScaledAndRotatedBitmap SecurityException");
            return null;
        }

        // rotate image
        int rotation = AppUtils2.getImageOrientation(context, uri);
        return rotateBitmap(retVal, rotation);
    }

    public static void saveAsJpeg(Bitmap source, File target) throws IOException {
        FileOutputStream fos = new FileOutputStream(target);
        // Quality is fixed at 85, and FileOutputStream replaces any existing content of the target
        // file.
        source.compress(Bitmap.CompressFormat.JPEG, 85, fos);
        fos.flush();
        fos.close();
    }

}

package com.evberio.android.app.net;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * The task of the older screens that loads a captcha image with its id (ReportPictureActivity, SignUpFormActivity extend it, each reading
 * the names it knows: getCaptchaId/exception, getImageId/getBitmap/error). The result reaches
 * onLoaded, which keeps the bitmap.
 * <p>
 * No address of a captcha image is known (the newer screens use a reCAPTCHA token instead), so
 * the load ends without a picture and with the reason in exception/error, and the screens show
 * their error.
 */
public class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {

    /** Why the load failed, or null. */
    protected Exception exception;
    /** The same as {@link #exception}, under the name SignUpFormActivity reads. */
    protected Exception error;

    private String imageId;
    private Bitmap bitmap;

    @Override
    protected Bitmap doInBackground(Void... params) {
        exception = new IllegalStateException("No captcha image source is named");
        error = exception;
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        onLoaded(result);
    }

    /** Keeps the loaded bitmap. */
    protected void onLoaded(Bitmap result) {
        bitmap = result;
    }

    /** The id of the captcha shown, which goes with its answer. */
    public String getCaptchaId() {
        return imageId;
    }

    public String getImageId() {
        return imageId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}

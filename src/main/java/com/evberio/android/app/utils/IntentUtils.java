package com.evberio.android.app.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evberio.android.app.content.model.PRUser;
import com.evberio.android.app.content.model.profile.PRProfile;
import com.evberio.android.app.content.provider.AccountManager;
import com.evberio.android.app.content.provider.ImageConfigProvider;

import java.lang.ref.WeakReference;

/**
 * Helpers of the older screens.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * Loads the profile picture of the user with the given id (from the stored profile, in the
     * small picture format) into an image view; the view keeps its picture when there is none.
     */
    /**
     * Sends a screen view of the given name to Firebase (added for the older visits list, which
     * names its two modes "sn_visitors" and "sn_visits").
     */
    public static void trackScreen(Activity activity, String screenName) {
        com.evberio.android.app.core.EvbeRioApplication.getInstance().getAnalyticsManager().get()
                .sendScreenEvent(activity, java.util.Collections.singletonList(
                        com.evberio.android.app.core.analytics.AnalyticsReceiver.Firebase), screenName);
    }

    public static class ProfileImageLoadTask extends AsyncTask<String, Void, Bitmap> {
        private final WeakReference<Activity> activity;
        private final WeakReference<ImageView> imageView;
        private final int width;
        private final int height;

        public ProfileImageLoadTask(Activity activity, ImageView imageView, int width, int height) {
            this.activity = new WeakReference<>(activity);
            this.imageView = new WeakReference<>(imageView);
            this.width = width;
            this.height = height;
        }

        @Override
        protected Bitmap doInBackground(String... userIds) {
            Activity context = activity.get();
            if (context == null || userIds.length == 0) {
                return null;
            }
            PRProfile profile = AccountManager.getInstance().getProfile(userIds[0]);
            PRUser user = profile != null ? profile.user : null;
            String token = user != null && user.picture != null && !user.picture.isEmpty() ? user.picture.getUrlToken() : null;
            if (token == null || token.isEmpty()) {
                return null;
            }
            Uri uri = ImageConfigProvider.getInstance().getPictureFormat().buildUri(token);
            try {
                return Glide.with(context.getApplicationContext()).asBitmap().load(uri).submit(width, height).get();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            ImageView view = imageView.get();
            Activity context = activity.get();
            if (bitmap != null && view != null && context != null && !context.isFinishing()) {
                view.setImageBitmap(bitmap);
            }
        }
    }
}

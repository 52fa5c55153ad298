/*
 * Shows a two-dimensional pager of notifications whose ids arrive as an int array in the launching
 * intent. Each id is looked up in order through the shared component, giving one pager row per
 * notification. The adapter fills column 0 with a NotificationFragment and column 1 with a
 * NotificationActionsFragment for that row. Row backgrounds are read from an LruCache keyed by row
 * index, and BitmapLoadTask loads a preview picture off the UI thread and puts a fade from a
 * placeholder into that cache.
 */
package com.evberio.android.app.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.wearable.view.FragmentGridPagerAdapter;
import android.support.wearable.view.GridViewPager;

import androidx.collection.LruCache;

import com.evberio.android.app.R;
import com.evberio.android.app.SmartwatchApplication;
import com.evberio.android.app.fragments.NotificationActionsFragment;
import com.evberio.android.app.fragments.NotificationFragment;
import com.evberio.android.core.model.WearableNotification;

import java.util.ArrayList;

public class ProfileListActivity extends Activity {
    private static final String TAG = ProfileListActivity.class.getSimpleName();
    private GridViewPager pager;
    private ArrayList<WearableNotification> notifications;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_list_activity);

        //handle incoming intents
        final Intent intent = getIntent();
        int[] ids = intent.getIntArrayExtra("KEY_NOTIFICATION_ID_ARRAY");

        notifications = loadNotifications(ids);

        // Assigns an adapter to provide the content for this pager
        pager = (GridViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ProfilePagerAdapter(this, notifications));
    }

    /**
     * Results keep the order of ids, so row i of the pager shows the notification for ids[i];
     * whatever getNotification returns, including null, is added unchanged.
     */
    private ArrayList<WearableNotification> loadNotifications(int[] ids) {
        ArrayList<WearableNotification> notificationArrayList = new ArrayList<>();
        for (int id : ids) {
            notificationArrayList.add(SmartwatchApplication.getInstance().getMainComponent().getNotification(id));
        }

        return notificationArrayList;
    }


    public static class ProfilePagerAdapter extends FragmentGridPagerAdapter {
        private final Activity activity;
        ArrayList<WearableNotification> notifications;
        /**
         * Row backgrounds are read from this cache by row index, and BitmapLoadTask puts loaded
         * entries into it under the same index.
         */
        LruCache<Integer, Drawable> drawableCache = new PreviewDrawableCache(this, 3);
        final Drawable placeholderDrawable;

        public ProfilePagerAdapter(Activity activity, ArrayList<WearableNotification> notifications) {
            super(activity.getFragmentManager());
            this.activity = activity;
            this.notifications = notifications;
            // Used as the first layer of each loaded background, so the picture fades in from it.
            this.placeholderDrawable = this.activity.getResources().getDrawable(R.drawable.no_pic);
        }

        @Override
        public Fragment getFragment(int row, int column) {
            // Column 0 shows the notification itself and every other column its actions;
            // getColumnCount fixes each row at two columns.
            if (column == 0)
                return NotificationFragment.newInstance(notifications.get(row));
            else
                return NotificationActionsFragment.newInstance(notifications.get(row));
        }

        @Override
        public Drawable getBackgroundForRow(int row) {
            return drawableCache.get(row);
        }

        @Override
        public int getRowCount() {
            // A null list yields an empty pager with zero rows.
            return notifications == null ? 0 : notifications.size();
        }

        @Override
        public int getColumnCount(int row) {
            return 2;
        }


        /**
         * Runs loadPreviewBitmap on a background thread and showBitmap on the UI thread; index is
         * the pager row whose background it replaces.
         */
        class BitmapLoadTask extends AsyncTask<WearableNotification, Void, Bitmap> {
            private int index;

            public BitmapLoadTask(int index) {
                this.index = index;
            }

            @Override
            protected Bitmap doInBackground(WearableNotification... params) {
                return loadPreviewBitmap(params);
            }

            protected Bitmap loadPreviewBitmap(WearableNotification... params) {
                WearableNotification pushNotification = params[0];
                // Only params[0] is used, and the loaded bitmap is also stored back on that
                // notification object.
                pushNotification.userPreviewPictureBitmap = SmartwatchApplication.getInstance().getMainComponent().loadBitmap(pushNotification.userPreviewPicture);
                return pushNotification.userPreviewPictureBitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                showBitmap(bitmap);
            }

            protected void showBitmap(Bitmap loadedBitmap) {
                // Skipped when the activity is finishing or nothing was loaded, so the cache keeps
                // whatever it held for that row.
                if (!activity.isFinishing() && loadedBitmap != null) {
                    TransitionDrawable background = new TransitionDrawable(new Drawable[]{
                            placeholderDrawable,
                            new BitmapDrawable(activity.getResources(), loadedBitmap)});
                    // The drawable is cached before the pager is notified, so the next
                    // getBackgroundForRow call for this row returns it; the transition then runs
                    // over 500 ms from placeholder to picture.
                    drawableCache.put(index, background);
                    notifyRowBackgroundChanged(index);
                    background.startTransition(500);
                }
            }
        }
    }
}

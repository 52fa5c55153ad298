package com.evberio.android.app.activities;

import android.graphics.drawable.Drawable;

import androidx.collection.LruCache;

/**
 * Used by ProfileListActivity.ProfilePagerAdapter:
 * the row backgrounds of the watch's notification pager, at most maxSize of them. A row that is not
 * kept gets the placeholder at once, and the preview picture of its notification is loaded; once
 * loaded the adapter puts it in and tells the pager.
 */
class PreviewDrawableCache extends LruCache<Integer, Drawable> {

    private final ProfileListActivity.ProfilePagerAdapter adapter;

    PreviewDrawableCache(ProfileListActivity.ProfilePagerAdapter adapter, int maxSize) {
        super(maxSize);
        this.adapter = adapter;
    }

    @Override
    protected Drawable create(Integer row) {
        if (adapter.notifications == null || row >= adapter.notifications.size()) {
            return null;
        }
        adapter.new BitmapLoadTask(row).execute(adapter.notifications.get(row));
        return adapter.placeholderDrawable;
    }
}

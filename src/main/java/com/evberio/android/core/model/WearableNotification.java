package com.evberio.android.core.model;

import android.graphics.Bitmap;

import com.google.android.gms.wearable.Asset;

/**
 * Used by its callers (the watch's SmartWatchWearableService and
 * ProfileListActivity use it): a notification the phone hands to the watch as JSON, about the user
 * with the given id. The preview picture comes beside the JSON as a data-layer asset, and the
 * watch keeps it decoded; neither is part of the JSON.
 */
public abstract class WearableNotification {

    public String userId;
    public String title;
    public String text;

    public transient Asset userPreviewPicture;
    public transient Bitmap userPreviewPictureBitmap;
}

package com.evberio.android.core.model;

import android.graphics.Bitmap;

import com.google.android.gms.wearable.Asset;

/**
 * Used by its caller (SmartWatchWearableService shows it): a
 * footprint left by the user; the footprint's picture comes beside the JSON as an asset.
 */
public class WearableFootprintNotification extends WearableNotification {

    public transient Asset footprintReceived;
    public transient Bitmap footprintReceivedBitmap;
}

package com.evberio.android.app.services.location;

import android.location.Location;

/**
 * Told of each new location by the TrackingBinder of SimpleTrackingService.
 */
public interface LocationUpdateListener {

    void onLocationUpdate(Location location);
}

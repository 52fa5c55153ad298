package com.evberio.android.app.services.location;

import android.location.Location;

/**
 * Written from its callers (the class stands in no tree): told of each new location by the
 * TrackingBinder of SimpleTrackingService.
 */
public interface LocationUpdateListener {

    void onLocationUpdate(Location location);
}

// Stand-in for Google Maps (play-services-maps), whose map needs Google Play services on a device:
// a marker picture (the drawable resource it comes from, 0 for the default marker).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) { this.resourceId = resourceId; }

    public int getResourceId() { return resourceId; }
}

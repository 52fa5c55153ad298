// Stand-in for Google Maps (play-services-maps), whose map needs Google Play services on a device:
// marker pictures from resources.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {}

    public static BitmapDescriptor fromResource(int resourceId) { return new BitmapDescriptor(resourceId); }

    public static BitmapDescriptor defaultMarker() { return new BitmapDescriptor(0); }
}

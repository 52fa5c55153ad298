// Stand-in for Google Maps (play-services-maps), whose map needs Google Play services on a device:
// nothing to load here; answers success (ConnectionResult.SUCCESS, 0).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {}

    public static synchronized int initialize(Context context) { return 0; }
}

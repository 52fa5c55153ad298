// Stand-in for Google Maps (play-services-maps), whose map needs Google Play services on a device:
// a change of the camera, worked out from where it looks now.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Change { CameraPosition apply(CameraPosition current); }

    final Change change;

    CameraUpdate(Change change) { this.change = change; }
}

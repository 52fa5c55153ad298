// Stand-in for Google Maps (play-services-maps), whose map needs Google Play services on a device:
// which controls and gestures the map offers.
package com.google.android.gms.maps;

/**
 * The flags are only stored. This map has no buttons, and no zoom, rotate or tilt gestures, for
 * them to switch.
 */
public final class UiSettings {
    private boolean myLocationButton = true;
    private boolean scroll = true;
    private boolean zoom = true;
    private boolean rotate = true;
    private boolean tilt = true;

    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButton = enabled; }
    public boolean isMyLocationButtonEnabled() { return myLocationButton; }
    public void setScrollGesturesEnabled(boolean enabled) { scroll = enabled; }
    public boolean isScrollGesturesEnabled() { return scroll; }
    public void setZoomGesturesEnabled(boolean enabled) { zoom = enabled; }
    public boolean isZoomGesturesEnabled() { return zoom; }
    public void setRotateGesturesEnabled(boolean enabled) { rotate = enabled; }
    public boolean isRotateGesturesEnabled() { return rotate; }
    public void setTiltGesturesEnabled(boolean enabled) { tilt = enabled; }
    public boolean isTiltGesturesEnabled() { return tilt; }

    public void setAllGesturesEnabled(boolean enabled) {
        scroll = enabled;
        zoom = enabled;
        rotate = enabled;
        tilt = enabled;
    }
}

// Stand-in for Google Maps (play-services-maps), whose map needs Google Play services on a device:
// screen pixels to points and back (Web Mercator, 256 px tiles; the camera target sits at the
// centre of the view less the map's padding).
package com.google.android.gms.maps;

import android.graphics.Point;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final GoogleMap map;

    Projection(GoogleMap map) { this.map = map; }

    private double world() { return 256.0 * Math.pow(2, map.getCameraPosition().zoom); }

    private static double mx(double lng) { return (lng + 180.0) / 360.0; }

    private static double my(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    /**
     * Only the target and zoom are used. Tilt and bearing are ignored, whereas the SDK's
     * projection accounts for them.
     */
    public Point toScreenLocation(LatLng p) {
        LatLng t = map.getCameraPosition().target;
        double w = world();
        return new Point((int) Math.round(map.centerX() + (mx(p.longitude) - mx(t.longitude)) * w),
                (int) Math.round(map.centerY() + (my(p.latitude) - my(t.latitude)) * w));
    }

    public LatLng fromScreenLocation(Point p) {
        LatLng t = map.getCameraPosition().target;
        double w = world();
        double x = mx(t.longitude) + (p.x - map.centerX()) / w;
        double y = my(t.latitude) + (p.y - map.centerY()) / w;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(lat, x * 360.0 - 180.0);
    }

    public VisibleRegion getVisibleRegion() {
        int w = map.width(), h = map.height();
        LatLng nearLeft = fromScreenLocation(new Point(0, h));
        LatLng nearRight = fromScreenLocation(new Point(w, h));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(w, 0));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight,
                new LatLngBounds(new LatLng(nearLeft.latitude, farLeft.longitude), new LatLng(farRight.latitude, nearRight.longitude)));
    }
}

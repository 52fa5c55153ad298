// Stand-in for Google Maps (play-services-maps), whose map needs Google Play services on a device:
// the corners of a polygon to draw, and its colours.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions {
    final List<LatLng> points = new ArrayList<>();
    final List<List<LatLng>> holes = new ArrayList<>();
    int fillColor;
    /**
     * The stroke colour starts at 0, which is transparent, in this stub, unlike the maps SDK,
     * where it defaults to opaque black.
     */
    int strokeColor;
    float strokeWidth = 10f;

    public PolygonOptions add(LatLng point) { points.add(point); return this; }
    public PolygonOptions add(LatLng... more) { for (LatLng p : more) points.add(p); return this; }
    public PolygonOptions addAll(Iterable<LatLng> more) { for (LatLng p : more) points.add(p); return this; }
    public PolygonOptions addHole(Iterable<LatLng> hole) {
        List<LatLng> h = new ArrayList<>();
        for (LatLng p : hole) h.add(p);
        holes.add(h);
        return this;
    }
    public PolygonOptions fillColor(int color) { this.fillColor = color; return this; }
    public PolygonOptions strokeColor(int color) { this.strokeColor = color; return this; }
    public PolygonOptions strokeWidth(float width) { this.strokeWidth = width; return this; }
    public List<LatLng> getPoints() { return points; }
    public List<List<LatLng>> getHoles() { return holes; }
}

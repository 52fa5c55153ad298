// Stand-in for Google Maps (play-services-maps), whose map needs Google Play services on a device:
// a polygon on the map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final List<Object> shapes;
    private List<LatLng> points;
    private final List<List<LatLng>> holes;
    private boolean visible = true;

    public Polygon(List<Object> shapes, PolygonOptions o) {
        this.shapes = shapes;
        this.points = new ArrayList<>(o.points);
        this.holes = new ArrayList<>(o.holes);
    }

    public List<LatLng> getPoints() { return points; }
    public void setPoints(List<LatLng> points) { this.points = new ArrayList<>(points); }
    public List<List<LatLng>> getHoles() { return holes; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public void remove() { shapes.remove(this); }
}

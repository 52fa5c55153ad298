// Stand-in for Google Maps (play-services-maps), whose map needs Google Play services on a device:
// a circle on the map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
    private final List<Object> shapes;
    private LatLng center;
    private double radius;
    private boolean visible = true;

    public Circle(List<Object> shapes, CircleOptions o) {
        this.shapes = shapes;
        this.center = o.center;
        this.radius = o.radius;
    }

    public LatLng getCenter() { return center; }
    public void setCenter(LatLng center) { this.center = center; }
    public double getRadius() { return radius; }
    public void setRadius(double radius) { this.radius = radius; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public void remove() { shapes.remove(this); }
}

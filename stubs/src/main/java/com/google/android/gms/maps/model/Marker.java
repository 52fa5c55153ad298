// Stand-in for Google Maps (play-services-maps), whose map needs Google Play services on a device:
// a marker on the map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Object> shapes;
    private LatLng position;
    private final BitmapDescriptor icon;
    private final String title;

    public Marker(List<Object> shapes, MarkerOptions o) {
        this.shapes = shapes;
        this.position = o.getPosition();
        this.icon = o.getIcon();
        this.title = o.getTitle();
    }

    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }
    public BitmapDescriptor getIcon() { return icon; }
    public String getTitle() { return title; }
    public void remove() { shapes.remove(this); }
}

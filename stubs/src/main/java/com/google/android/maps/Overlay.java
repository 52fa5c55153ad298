// Stand-in for Overlay of the old Google Maps add-on (not served by any registry): something drawn
// over a MapView.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }
}

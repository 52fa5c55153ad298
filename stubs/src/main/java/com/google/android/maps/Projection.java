// Stand-in for Projection of the old Google Maps add-on (not served by any registry): turns a
// position into a point of the view.
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {

    /** The point of the view for the position, put into out (a new point when out is null). */
    Point toPixels(GeoPoint in, Point out);
}

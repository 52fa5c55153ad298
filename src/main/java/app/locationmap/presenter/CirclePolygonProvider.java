/*
 * Produces map polygon options for a circle, given a context, a center point and a radius.
 */
package app.locationmap.presenter;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

public interface CirclePolygonProvider {
    PolygonOptions createCirclePolygon(Context context, LatLng center, double radius);
}

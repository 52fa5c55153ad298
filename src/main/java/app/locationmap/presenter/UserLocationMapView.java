/*
 * Lists what the presenter can do to the map screen: show or hide warnings and errors, move the
 * camera, draw the area circle, ask for permission and navigate away.
 */
package app.locationmap.presenter;

import com.google.android.gms.maps.model.LatLng;
import com.evberio.android.app.location.data.model.UserLocation;

/**
 * Operations the presenter calls on the map screen. animateCameraTo takes an integer zoom level.
 */
public interface UserLocationMapView {
    void showTooFarWarning();

    void hideTooFarWarning();

    void setUserLocation(UserLocation location);

    void setUseLocationButtonVisible(boolean visible);

    void focusSearch();

    void drawInsideArea(double lat, double lng, double radius);

    /**
     * getMapCenter, isGpsEnabled and hasLocationPermission are the only members that return
     * values; all the others are one-way commands.
     */
    LatLng getMapCenter();

    void showLocationSettingsDialog();

    void showBlockingError();

    void animateViewsIn();

    boolean isGpsEnabled();

    void showSearchBar();

    void animateCameraTo(double lat, double lng, int zoom);

    void requestLocationPermission(int requestCode);

    void navigateToHome();

    boolean hasLocationPermission();

    void showLocationName(String locationName);

    void enableMyLocation();

    void onLocationCanceled();
}

package app.locationmap.presenter;

import com.google.android.gms.maps.model.LatLng;
import com.evberio.android.app.location.data.model.UserLocation;

/**
 * Operations the presenter calls on the map screen. moveCameraTo takes a zoom level, while
 * animateCameraTo takes an integer offset instead.
 */
public interface UserLocationMapView {
    void hideProgress();

    void showUserLocation(UserLocation userLocation);

    void setMyLocationEnabled(boolean enabled);

    void showEmptyState();

    void showNetworkError();

    void moveCameraTo(double lat, double lng, double zoom);

    LatLng getCurrentCenter();

    void clearMarkers();

    void showMarkers();

    void requestLocationPermission();

    boolean isLocationEnabled();

    void animateCameraTo(double lat, double lng, int offset);

    void setMapType(int type);

    void close();

    boolean isMapReady();

    void showMessage(String msg);

    void clearMap();

    void refreshMarkers();
}

package app.locationmap.presenter;

import app.callbacks.LocationMapCallback;
import location.ActiveUserLocation;

import com.google.android.gms.maps.model.LatLng;
import com.evberio.android.app.location.data.model.Place;
import com.evberio.android.app.location.user_location_map.ui.UserLocationMapContract$ViewSettings;

/**
 * Presenter for the user location map. onPermissionsResult takes the same arguments as the
 * platform's permission result callback; start/stop and onViewCreated/onViewDestroyed come in
 * pairs.
 */
public interface UserLocationMapPresenterContract {
    UserLocationMapContract$ViewSettings getViewSettings();

    void onViewCreated();

    void onViewDestroyed();

    void initialize(UserLocationMapContract$ViewSettings viewSettings, ActiveUserLocation activeUserLocation, LocationMapCallback callback);

    void onRefreshRequested();

    void onMyLocationClicked();

    void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    double getRadius();

    void requestLocationUpdates();

    void onPlaceSelected(Place place);

    void showRadiusAt(LatLng center, double radius, double zoom);

    void onCameraMoveStarted(int reason);

    void start();

    void stop();
}

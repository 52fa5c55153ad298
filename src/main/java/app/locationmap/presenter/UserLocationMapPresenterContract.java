/*
 * Defines the presenter side of the user location map screen. A setup call takes view settings,
 * the active location and a map-loaded signal, and handlers then cover clicks, camera movement,
 * place selection and permission results.
 */
package app.locationmap.presenter;

import io.reactivex.rxjava3.subjects.CompletableSubject;
import location.ActiveUserLocation;

import com.google.android.gms.maps.model.LatLng;
import com.evberio.android.app.location.data.model.Place;
import com.evberio.android.app.location.user_location_map.ui.UserLocationMapContract;

/**
 * Presenter for the user location map. onRequestPermissionsResult takes the same arguments as the
 * platform's permission result callback; start/stop come in pairs.
 */
public interface UserLocationMapPresenterContract {
    UserLocationMapContract.ViewSettings getViewSettings();

    /**
     * mapLoaded is an RxJava CompletableSubject, which completes at most once and carries no
     * value, so it can only signal that the map became ready.
     */
    void initialize(UserLocationMapContract.ViewSettings viewSettings, ActiveUserLocation activeUserLocation, CompletableSubject mapLoaded);

    void onSearchClicked();

    void onFabClicked();

    void onUseLocationClicked();

    void onHeaderImageClicked();

    void onTooFarWarningClicked();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    double getRadius();

    void selectPlace(Place place);

    void onCameraIdle(LatLng cameraTarget, double lat, double lng);

    void onCameraMoveStarted(int reason);

    void start();

    void stop();
}

/*
 * Receives the three outcomes of a user-location lookup: loading started, location loaded, or
 * failure.
 */
package app.locationmap.presenter;

import com.evberio.android.app.location.data.model.UserLocation;

public interface UserLocationCallback {
    void onLocationLoading();
    void onLocationLoaded(UserLocation userLocation);
    void onLocationError();
}

/*
 * Declares the user location map's Parcelable view settings: the selected map point, whether
 * location is enabled, the user's location, and whether the map is ready, which has no setter
 * here.
 */
package com.evberio.android.app.location.user_location_map.ui;

import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.evberio.android.app.location.data.model.UserLocation;

public final class UserLocationMapContract {

    public interface ViewSettings extends Parcelable {
        void reset();

        LatLng getSelectedLatLng();

        void setSelectedLatLng(LatLng selectedLatLng);

        boolean isLocationEnabled();

        void setLocationEnabled(boolean locationEnabled);

        UserLocation getUserLocation();

        void setUserLocation(UserLocation userLocation);

        boolean isMapReady();
    }
}

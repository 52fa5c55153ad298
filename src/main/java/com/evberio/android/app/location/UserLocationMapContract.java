/*
 * Describes a user-location map's settings as a Parcelable, so they can be written to a Parcel or
 * Bundle and restored.
 */
package com.evberio.android.app.location;

import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.evberio.android.app.location.data.model.UserLocation;

/**
 * This class is final and has no members except the nested interface, so it only serves as a
 * namespace.
 */
public final class UserLocationMapContract {

    public interface ViewSettings extends Parcelable {
        LatLng getLatLng();

        UserLocation getUserLocation();

        boolean isMapReady();

        boolean isLocationEnabled();

        void reset();

        void setLatLng(LatLng latLng);

        void setSharingEnabled(boolean enabled);

        void setUserLocation(UserLocation userLocation);

    }
}

/*
 * Declares the location map view's Parcelable settings: the shown location, whether the marker is
 * visible, the camera locked and the map interactive, and whether my-location is enabled and the
 * location editable.
 */
package com.evberio.android.app.location.chooser;

import android.os.Parcelable;

import com.evberio.android.app.location.data.model.UserLocation;

public final class LocationMapContract {

    /**
     * Settings of the location map view.
     */
    public interface ViewSettings extends Parcelable {

        boolean isMapInteractive();

        boolean isMyLocationEnabled();

        boolean hasLocation();

        boolean isEditable();

        void setLocation(UserLocation location);

        void setMarkerVisible(boolean markerVisible);

        void setCameraLocked(boolean cameraLocked);

        void setMapInteractive(boolean mapInteractive);

        void setMyLocationEnabled(boolean myLocationEnabled);

        boolean isMarkerVisible();

        boolean isCameraLocked();

        UserLocation getLocation();
    }
}

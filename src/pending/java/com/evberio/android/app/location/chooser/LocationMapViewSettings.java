/*
 * Holds the location map's display options (marker, editing, my-location, camera lock, map
 * interactivity) and the chosen location, and carries them across components as a Parcelable. The
 * public constructor hides the marker, enables my-location, unlocks the camera and leaves the map
 * non-interactive and the location null. editable is fixed at construction; every other value has
 * a setter.
 */
package com.evberio.android.app.location.chooser;

import android.os.Parcel;
import android.os.Parcelable;

import com.evberio.android.app.location.UserLocation;

public class LocationMapViewSettings implements LocationMapContract.ViewSettings {
    /**
     * Android looks up this static field named CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<LocationMapViewSettings> CREATOR = new LocationMapViewSettingsCreator();
    private boolean markerVisible;
    private final boolean editable;
    private boolean myLocationEnabled;
    private boolean cameraLocked;
    private UserLocation location;

    @Override
    public boolean isMapInteractive() {
        return mapInteractive;
    }

    @Override
    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    @Override
    public boolean hasLocation() {
        // Only a null check, so setLocation(null) makes this false again.
        return location != null;
    }

    @Override
    public boolean isEditable() {
        return editable;
    }

    @Override
    public void setLocation(UserLocation location) {
        this.location = location;
    }

    @Override
    public void setMarkerVisible(boolean markerVisible) {
        this.markerVisible = markerVisible;
    }

    @Override
    public void setCameraLocked(boolean cameraLocked) {
        this.cameraLocked = cameraLocked;
    }

    @Override
    public void setMapInteractive(boolean mapInteractive) {
        this.mapInteractive = mapInteractive;
    }

    @Override
    public void setMyLocationEnabled(boolean myLocationEnabled) {
        this.myLocationEnabled = myLocationEnabled;
    }

    @Override
    public boolean isMarkerVisible() {
        return markerVisible;
    }

    @Override
    public boolean isCameraLocked() {
        return cameraLocked;
    }

    @Override
    public UserLocation getLocation() {
        return location;
    }

    /**
     * No constructor sets this field except the Parcel one, so a new instance starts with it
     * false.
     */
    private boolean mapInteractive;

    public LocationMapViewSettings(boolean editable) {
        this(false, editable, true, false);
    }

    private LocationMapViewSettings(boolean markerVisible, boolean editable, boolean myLocationEnabled, boolean cameraLocked) {
        this.markerVisible = markerVisible;
        this.editable = editable;
        this.myLocationEnabled = myLocationEnabled;
        this.cameraLocked = cameraLocked;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, five flag bytes and then the
     * location; changing one side alone would misalign every later field.
     */
    private LocationMapViewSettings(Parcel in) {
        markerVisible = in.readByte() != 0;
        editable = in.readByte() != 0;
        myLocationEnabled = in.readByte() != 0;
        cameraLocked = in.readByte() != 0;
        mapInteractive = in.readByte() != 0;
        location = in.readParcelable(UserLocation.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 or 0, and the reader treats any nonzero byte as
        // true.
        dest.writeByte((byte) (markerVisible ? 1 : 0));
        dest.writeByte((byte) (editable ? 1 : 0));
        dest.writeByte((byte) (myLocationEnabled ? 1 : 0));
        dest.writeByte((byte) (cameraLocked ? 1 : 0));
        dest.writeByte((byte) (mapInteractive ? 1 : 0));
        dest.writeParcelable(location, 0);
    }
}

package com.evberio.android.app.content.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Used by PRUserLocation: rebuilds a location through
 * its Parcel constructor.
 */
public class PRUserLocationCreator implements Parcelable.Creator<PRUserLocation> {

    @Override
    public PRUserLocation createFromParcel(Parcel source) {
        return new PRUserLocation(source);
    }

    @Override
    public PRUserLocation[] newArray(int size) {
        return new PRUserLocation[size];
    }
}

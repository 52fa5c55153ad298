/*
 * Lets Android rebuild PRSearchSettings.Filter.GeoPosition objects from parcels; the read order
 * lives entirely in the GeoPosition Parcel constructor, so the written fields and their reads stay
 * in that one class.
 */
package com.evberio.android.app.content.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Used by PRSearchSettings.Filter.GeoPosition:
 * rebuilds a position through its Parcel constructor.
 */
public class GeoPositionCreator implements Parcelable.Creator<PRSearchSettings.Filter.GeoPosition> {

    @Override
    public PRSearchSettings.Filter.GeoPosition createFromParcel(Parcel source) {
        return new PRSearchSettings.Filter.GeoPosition(source);
    }

    @Override
    public PRSearchSettings.Filter.GeoPosition[] newArray(int size) {
        // Returns a null-filled array of the given size.
        return new PRSearchSettings.Filter.GeoPosition[size];
    }
}

/*
 * Lets Android rebuild PRSearchSettings.Filter objects from parcels, leaving every field read to
 * the Filter's own Parcel constructor.
 */
package com.evberio.android.app.content.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Used by PRSearchSettings.Filter: rebuilds a filter
 * through its Parcel constructor.
 */
public class FilterCreator implements Parcelable.Creator<PRSearchSettings.Filter> {

    @Override
    public PRSearchSettings.Filter createFromParcel(Parcel source) {
        return new PRSearchSettings.Filter(source);
    }

    @Override
    public PRSearchSettings.Filter[] newArray(int size) {
        // The array holds only nulls, as the Parcelable.Creator contract expects.
        return new PRSearchSettings.Filter[size];
    }
}

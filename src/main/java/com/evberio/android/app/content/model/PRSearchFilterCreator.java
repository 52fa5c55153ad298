/*
 * Lets Android rebuild PRStoredSearch.PRSearchFilter objects from parcels, with all field reading
 * done by the filter's own Parcel constructor.
 */
package com.evberio.android.app.content.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Used by PRStoredSearch.PRSearchFilter: rebuilds a
 * filter through its Parcel constructor.
 */
public class PRSearchFilterCreator implements Parcelable.Creator<PRStoredSearch.PRSearchFilter> {

    @Override
    public PRStoredSearch.PRSearchFilter createFromParcel(Parcel source) {
        return new PRStoredSearch.PRSearchFilter(source);
    }

    @Override
    public PRStoredSearch.PRSearchFilter[] newArray(int size) {
        // Returns a null-filled array of the requested size.
        return new PRStoredSearch.PRSearchFilter[size];
    }
}

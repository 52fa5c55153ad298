/*
 * Lets Android rebuild PRPersonalInformation from parcels; every field is read by its Parcel
 * constructor, so that constructor alone fixes the read order.
 */
package com.evberio.android.app.content.model.profile;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Used by PRPersonalInformation: rebuilds it through its Parcel
 * constructor.
 */
public class PRPersonalInformationCreator implements Parcelable.Creator<PRPersonalInformation> {

    @Override
    public PRPersonalInformation createFromParcel(Parcel source) {
        return new PRPersonalInformation(source);
    }

    @Override
    public PRPersonalInformation[] newArray(int size) {
        // Returns an array of nulls of the given size.
        return new PRPersonalInformation[size];
    }
}

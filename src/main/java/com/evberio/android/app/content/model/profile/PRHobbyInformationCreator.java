/*
 * Lets Android rebuild PRHobbyInformation from parcels; its Parcel constructor does all the
 * reading.
 */
package com.evberio.android.app.content.model.profile;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Used by PRHobbyInformation: rebuilds it through its Parcel
 * constructor.
 */
public class PRHobbyInformationCreator implements Parcelable.Creator<PRHobbyInformation> {

    @Override
    public PRHobbyInformation createFromParcel(Parcel source) {
        return new PRHobbyInformation(source);
    }

    @Override
    public PRHobbyInformation[] newArray(int size) {
        // Returns a null-filled array of the given size.
        return new PRHobbyInformation[size];
    }
}

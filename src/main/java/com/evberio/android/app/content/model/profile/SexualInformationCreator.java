/*
 * Lets Android rebuild PRSexualInformation from parcels, handing the whole read to its Parcel
 * constructor.
 */
package com.evberio.android.app.content.model.profile;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Used by PRSexualInformation: rebuilds it through its Parcel
 * constructor.
 */
public class SexualInformationCreator implements Parcelable.Creator<PRSexualInformation> {

    @Override
    public PRSexualInformation createFromParcel(Parcel source) {
        return new PRSexualInformation(source);
    }

    @Override
    public PRSexualInformation[] newArray(int size) {
        // Returns an array of the given size with every slot null.
        return new PRSexualInformation[size];
    }
}

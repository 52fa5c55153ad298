package com.evberio.android.app.content.model.profile;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Written from its caller PRPersonalInformation (the class stands in no tree): rebuilds it through its Parcel
 * constructor.
 */
public class PRPersonalInformationCreator implements Parcelable.Creator<PRPersonalInformation> {

    @Override
    public PRPersonalInformation createFromParcel(Parcel source) {
        return new PRPersonalInformation(source);
    }

    @Override
    public PRPersonalInformation[] newArray(int size) {
        return new PRPersonalInformation[size];
    }
}

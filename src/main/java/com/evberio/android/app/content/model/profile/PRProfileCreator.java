package com.evberio.android.app.content.model.profile;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Used by PRProfile: rebuilds it through its Parcel
 * constructor.
 */
public class PRProfileCreator implements Parcelable.Creator<PRProfile> {

    @Override
    public PRProfile createFromParcel(Parcel source) {
        return new PRProfile(source);
    }

    @Override
    public PRProfile[] newArray(int size) {
        return new PRProfile[size];
    }
}

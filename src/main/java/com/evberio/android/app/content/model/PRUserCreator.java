package com.evberio.android.app.content.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Used by PRUser: rebuilds a user through its Parcel
 * constructor.
 */
public class PRUserCreator implements Parcelable.Creator<PRUser> {

    @Override
    public PRUser createFromParcel(Parcel source) {
        return new PRUser(source);
    }

    @Override
    public PRUser[] newArray(int size) {
        return new PRUser[size];
    }
}

package com.evberio.android.app.content.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Used by PRSignUpSession.CREATOR: reads a sign-up
 * session from a parcel.
 */
public class PRSignUpSessionCreator implements Parcelable.Creator<PRSignUpSession> {

    @Override
    public PRSignUpSession createFromParcel(Parcel source) {
        return new PRSignUpSession(source);
    }

    @Override
    public PRSignUpSession[] newArray(int size) {
        return new PRSignUpSession[size];
    }
}

package com.evberio.android.app.content.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Written from its caller, PRSignUpSession.CREATOR (the class stands in no tree): reads a sign-up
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

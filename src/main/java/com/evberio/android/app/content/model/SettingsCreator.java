package com.evberio.android.app.content.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Used by PRSignUpSession.Settings.CREATOR: reads the
 * settings of a sign-up session from a parcel.
 */
public class SettingsCreator implements Parcelable.Creator<PRSignUpSession.Settings> {

    @Override
    public PRSignUpSession.Settings createFromParcel(Parcel source) {
        return new PRSignUpSession.Settings(source);
    }

    @Override
    public PRSignUpSession.Settings[] newArray(int size) {
        return new PRSignUpSession.Settings[size];
    }
}

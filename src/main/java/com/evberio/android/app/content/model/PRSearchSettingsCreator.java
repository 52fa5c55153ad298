package com.evberio.android.app.content.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Used by PRSearchSettings: rebuilds the settings
 * through their Parcel constructor.
 */
public class PRSearchSettingsCreator implements Parcelable.Creator<PRSearchSettings> {

    @Override
    public PRSearchSettings createFromParcel(Parcel source) {
        return new PRSearchSettings(source);
    }

    @Override
    public PRSearchSettings[] newArray(int size) {
        return new PRSearchSettings[size];
    }
}

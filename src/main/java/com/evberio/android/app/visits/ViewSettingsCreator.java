/*
 * Rebuilds a ViewSettingsImpl from a parcel through that class's Parcel constructor.
 */
package com.evberio.android.app.visits;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The parcel creator of {@link ViewSettingsImpl}.
 */
class ViewSettingsCreator implements Parcelable.Creator<ViewSettingsImpl> {

    @Override
    public ViewSettingsImpl createFromParcel(Parcel source) {
        return new ViewSettingsImpl(source);
    }

    @Override
    public ViewSettingsImpl[] newArray(int size) {
        // The slots start as null; Android fills them.
        return new ViewSettingsImpl[size];
    }
}

/*
 * Lets Android rebuild an FbData from a parcel through FbData's parcel constructor, and gives out
 * typed arrays of the requested size, all null.
 */
package com.evberio.android.app.signup.fb;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The parcel creator of {@link FbData}.
 */
class FbDataCreator implements Parcelable.Creator<FbData> {

    @Override
    public FbData createFromParcel(Parcel source) {
        return new FbData(source);
    }

    @Override
    public FbData[] newArray(int size) {
        return new FbData[size];
    }
}

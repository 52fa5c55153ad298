/*
 * Lets Android rebuild an FbMeResponse from a parcel through its parcel constructor. newArray
 * returns an array of the requested size whose slots are all null.
 */
package com.evberio.android.app.signup.fb;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The parcel creator of {@link FbMeResponse}.
 */
class FbMeResponseCreator implements Parcelable.Creator<FbMeResponse> {

    @Override
    public FbMeResponse createFromParcel(Parcel source) {
        return new FbMeResponse(source);
    }

    @Override
    public FbMeResponse[] newArray(int size) {
        return new FbMeResponse[size];
    }
}

/*
 * Pairs a Facebook access token with the profile response so both can travel as one Parcelable in
 * a Bundle or Intent; writeToParcel and the Parcel constructor must handle the two fields in the
 * same order, token first.
 */
package com.evberio.android.app.signup.fb;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.AccessToken;

public class FbData implements Parcelable {

    public static final Creator<FbData> CREATOR = new FbDataCreator();

    public final AccessToken accessToken;

    public final FbMeResponse meResponse;

    public FbData(AccessToken accessToken, FbMeResponse meResponse) {
        this.accessToken = accessToken;
        this.meResponse = meResponse;
    }

    /**
     * Reads in the order writeToParcel writes, passing each nested type's own class loader so it
     * can be recreated.
     */
    FbData(Parcel in) {
        this.accessToken = in.readParcelable(AccessToken.class.getClassLoader());
        this.meResponse = in.readParcelable(FbMeResponse.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(accessToken, flags);
        dest.writeParcelable(meResponse, flags);
    }
}

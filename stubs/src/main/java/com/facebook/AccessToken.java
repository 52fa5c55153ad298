// Stand-in for the Facebook login SDK's com.facebook.AccessToken (the SDK is not served): the
// token of a Facebook sign-in, carried in a parcel. No Facebook sign-in happens here.
package com.facebook;

import android.os.Parcel;
import android.os.Parcelable;

public final class AccessToken implements Parcelable {

    public static final Creator<AccessToken> CREATOR = new Creator<AccessToken>() {
        @Override
        public AccessToken createFromParcel(Parcel source) {
            return new AccessToken(source.readString());
        }

        @Override
        public AccessToken[] newArray(int size) {
            return new AccessToken[size];
        }
    };

    private final String token;

    private AccessToken(String token) {
        this.token = token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
    }
}

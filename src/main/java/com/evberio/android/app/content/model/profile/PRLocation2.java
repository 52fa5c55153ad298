/*
 * A mutable coordinate pair that is written to a Parcel as two ints, x first, and read back
 * through CREATOR.
 */
package com.evberio.android.app.content.model.profile;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A pair of coordinates x and y, as
 * PRPersonalInformation and PRUser.Personal store them.
 */
public class PRLocation2 implements Parcelable {

    public int x;
    public int y;

    public PRLocation2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
    }

    public static final Parcelable.Creator<PRLocation2> CREATOR = new Parcelable.Creator<PRLocation2>() {
        @Override
        public PRLocation2 createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first int becomes x and the second y,
            // matching writeToParcel.
            return new PRLocation2(source.readInt(), source.readInt());
        }

        @Override
        public PRLocation2[] newArray(int size) {
            return new PRLocation2[size];
        }
    };
}

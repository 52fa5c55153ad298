/*
 * Holds the details of an available app update (download URL, mandatory flag, version numbers,
 * size, timestamp, notes, title and minimum SDK) and passes them between components as a
 * Parcelable. Equality is taken from hashCode, which mixes all nine fields. The Parcel constructor
 * reads the fields in the same order writeToParcel writes them.
 */
package com.evberio.android.app.content.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PRUpdateInfo implements Parcelable {

    public String timestamp;

    public String notes;

    public String title;

    public String downloadUrl;

    public boolean mandatory;

    public int version;

    public int appsize;

    public int minSdkVersion;

    public String shortversion;

    @Override public boolean equals(Object o) {
        // Two instances count as equal when their hashCode values match; no field is compared
        // directly.
        return o != null && o instanceof PRUpdateInfo && o.hashCode() == hashCode();
    }

    @Override public int hashCode() {
        // Each step multiplies by 31 and adds the next field's hash, with null strings adding 0
        // and the flag adding 1 or 0; for example, with a null downloadUrl and mandatory true the
        // result goes from 7 to 217, then to 6728.
        int result = 7;
        result = 31 * result + (downloadUrl == null ? 0 : downloadUrl.hashCode());
        result = 31 * result + (mandatory ? 1 : 0);
        result = 31 * result + version;
        result = 31 * result + (shortversion == null ? 0 : shortversion.hashCode());
        result = 31 * result + appsize;
        result = 31 * result + (timestamp == null ? 0 : timestamp.hashCode());
        result = 31 * result + (notes == null ? 0 : notes.hashCode());
        result = 31 * result + (title == null ? 0 : title.hashCode());
        result = 31 * result + minSdkVersion;
        return result;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(downloadUrl);
        // The flag travels as a single byte, 1 or 0, and the reader treats any nonzero byte as
        // true.
        parcel.writeByte((byte) (mandatory ? 1 : 0));
        parcel.writeInt(version);
        parcel.writeString(shortversion);
        parcel.writeInt(appsize);
        parcel.writeString(timestamp);
        parcel.writeString(notes);
        parcel.writeString(title);
        parcel.writeInt(minSdkVersion);
    }

    /**
     * Package-private, so only classes in this package can create an empty instance and fill its
     * public fields.
     */
    PRUpdateInfo() {
    }

    /**
     * Must read in the same order as writeToParcel, or the values land in the wrong fields.
     */
    private PRUpdateInfo(Parcel in) {
        downloadUrl = in.readString();
        mandatory = in.readByte() != 0;
        version = in.readInt();
        shortversion = in.readString();
        appsize = in.readInt();
        timestamp = in.readString();
        notes = in.readString();
        title = in.readString();
        minSdkVersion = in.readInt();
    }

    public static final Parcelable.Creator<PRUpdateInfo> CREATOR =
            new Parcelable.Creator<PRUpdateInfo>() {

        @Override public PRUpdateInfo createFromParcel(Parcel in) {
            return new PRUpdateInfo(in);
        }

        @Override public PRUpdateInfo[] newArray(int size) {
            return new PRUpdateInfo[size];
        }
    };
}

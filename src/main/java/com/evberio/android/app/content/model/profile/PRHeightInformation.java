package com.evberio.android.app.content.model.profile;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A height as a value with its unit, as
 * PRPersonalInformation, PRUser.Personal and WidgetHelper use it. DEFAULT is the value the height
 * picker starts at when none is known.
 */
public class PRHeightInformation implements Parcelable {

    public static final PRHeightInformation DEFAULT = new PRHeightInformation(175, "cm");

    public int value;
    public String unit;

    public PRHeightInformation(int value, String unit) {
        this.value = value;
        this.unit = unit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(value);
        dest.writeString(unit);
    }

    public static final Parcelable.Creator<PRHeightInformation> CREATOR = new Parcelable.Creator<PRHeightInformation>() {
        @Override
        public PRHeightInformation createFromParcel(Parcel source) {
            return new PRHeightInformation(source.readInt(), source.readString());
        }

        @Override
        public PRHeightInformation[] newArray(int size) {
            return new PRHeightInformation[size];
        }
    };
}

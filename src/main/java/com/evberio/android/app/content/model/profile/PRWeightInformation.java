package com.evberio.android.app.content.model.profile;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A weight as a value with its unit code,
 * as PRPersonalInformation, PRUser.Personal and WidgetHelper use it. DEFAULT is the value the
 * weight picker starts at when none is known.
 */
public class PRWeightInformation implements Parcelable {

    public static final PRWeightInformation DEFAULT = new PRWeightInformation(70, 0);

    public int value;
    public int unit;

    public PRWeightInformation(int value, int unit) {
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
        dest.writeInt(unit);
    }

    public static final Parcelable.Creator<PRWeightInformation> CREATOR = new Parcelable.Creator<PRWeightInformation>() {
        @Override
        public PRWeightInformation createFromParcel(Parcel source) {
            return new PRWeightInformation(source.readInt(), source.readInt());
        }

        @Override
        public PRWeightInformation[] newArray(int size) {
            return new PRWeightInformation[size];
        }
    };
}

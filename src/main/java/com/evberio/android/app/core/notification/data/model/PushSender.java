/*
 * Sender profile carried in a push payload. Gson fills the public fields by their serialized
 * names. The class implements Parcelable so it can be written to a Parcel, and the nested
 * PushLocation does the same for the location. The parcel constructor reads the fields in exactly
 * the order writeToParcel writes them.
 */
package com.evberio.android.app.core.notification.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PushSender implements Parcelable {

    @SerializedName("age")
    public int age;
    @SerializedName("analPosition")
    public String analPosition;
    @SerializedName("dickSize")
    public String dickSize;
    @SerializedName("headline")
    public String headline;
    @SerializedName("weight")
    public String weight;
    @SerializedName("height")
    public String height;
    @SerializedName("name")
    public String name;
    @SerializedName("onlinestatus")
    public String onlinestatus;
    @SerializedName("picIdentifier")
    public String picIdentifier;
    @SerializedName("id")
    public String id;
    @SerializedName("location")
    public PushLocation location;

    public PushSender() {
    }

    /**
     * The read order must match writeToParcel field for field. Adding or reordering a field in one
     * method without the other corrupts every value after it.
     */
    private PushSender(Parcel in) {
        age = in.readInt();
        analPosition = in.readString();
        dickSize = in.readString();
        headline = in.readString();
        weight = in.readString();
        height = in.readString();
        name = in.readString();
        onlinestatus = in.readString();
        picIdentifier = in.readString();
        id = in.readString();
        // Uses PushLocation's class loader so the nested parcelable can be created. A null
        // location written by writeParcelable reads back as null.
        location = in.readParcelable(PushLocation.class.getClassLoader());
    }

    public static final Creator<PushSender> CREATOR = new Creator<PushSender>() {
        @Override
        public PushSender createFromParcel(Parcel in) {
            return new PushSender(in);
        }

        @Override
        public PushSender[] newArray(int size) {
            return new PushSender[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        // Only id and name feed the hash, and null ones are skipped. Both null gives 17; id "7"
        // with no name gives 31*17 + 55 = 582.
        int result = 17;
        if (id != null) {
            result = 31 * result + id.hashCode();
        }
        if (name != null) {
            result = 31 * result + name.hashCode();
        }
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(age);
        dest.writeString(analPosition);
        dest.writeString(dickSize);
        dest.writeString(headline);
        dest.writeString(weight);
        dest.writeString(height);
        dest.writeString(name);
        dest.writeString(onlinestatus);
        dest.writeString(picIdentifier);
        dest.writeString(id);
        // Written last to match the read order, with flags passed through to the nested location.
        dest.writeParcelable(location, flags);
    }

    public static class PushLocation implements Parcelable {

        @SerializedName("name")
        public String name;
        @SerializedName("distance")
        public String distance;
        @SerializedName("sensor")
        public boolean sensor;

        public PushLocation() {
        }

        public PushLocation(Parcel in) {
            name = in.readString();
            distance = in.readString();
            // The boolean is stored as a byte, 1 for true and 0 for false; any other byte reads
            // back as false.
            sensor = in.readByte() == 1;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(distance);
            dest.writeByte((byte) (sensor ? 1 : 0));
        }

        public static final Creator<PushLocation> CREATOR = new Creator<PushLocation>() {
            @Override
            public PushLocation createFromParcel(Parcel in) {
                return new PushLocation(in);
            }

            @Override
            public PushLocation[] newArray(int size) {
                return new PushLocation[size];
            }
        };
    }
}

/*
 * Holds the sender profile carried in a push. Gson fills it from the JSON keys named in
 * SerializedName, and it can be written to a Parcel together with its nested PushLocation.
 * Parceling writes and reads the fields in one fixed sequence that differs from declaration order,
 * so both lists must change together. The hash looks only at id and name.
 */
package com.evberio.android.app.fcm.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PushSender implements Parcelable {
    public static final Parcelable.Creator<PushSender> CREATOR = new Parcelable.Creator<PushSender>() {
        @Override
        public PushSender createFromParcel(Parcel parcel) {
            return new PushSender(parcel);
        }

        @Override
        public PushSender[] newArray(int size) {
            return new PushSender[size];
        }
    };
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

    @SerializedName("id")
    public String id;
    @SerializedName("location")
    public PushLocation location;
    @SerializedName("name")
    public String name;

    @SerializedName("onlinestatus")
    public String onlinestatus;
    @SerializedName("picIdentifier")
    public String picIdentifier;

    /**
     * Location part of the sender; it parcels name, distance, then sensor as one byte.
     */
    public static class PushLocation implements Parcelable {
        public static final Parcelable.Creator<PushLocation> CREATOR = new Parcelable.Creator<PushLocation>() {
            @Override
            public PushLocation createFromParcel(Parcel parcel) {
                return new PushLocation(parcel);
            }

            @Override
            public PushLocation[] newArray(int size) {
                return new PushLocation[size];
            }
        };

        @SerializedName("distance")
        public String distance;
        @SerializedName("name")
        public String name;


        @SerializedName("sensor")
        public boolean sensor;

        public PushLocation() {
        }

        public PushLocation(Parcel parcel) {
            this.name = parcel.readString();
            this.distance = parcel.readString();
            // Any byte other than 1 reads back as false; writeToParcel only ever writes 1 or 0.
            this.sensor = parcel.readByte() == 1;
        }

        @Override // android.os.Parcelable
        public int describeContents() {
            return 0;
        }

        @Override // android.os.Parcelable
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(this.name);
            parcel.writeString(this.distance);
            parcel.writeByte(this.sensor ? (byte) 1 : (byte) 0);
        }
    }

    /**
     * Leaves every field at its default (0, null, false) for Gson or callers to fill.
     */
    public PushSender() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: age, eight strings ending with
     * picIdentifier, then id, then location. id comes after picIdentifier even though it is
     * declared earlier, and reordering either side would silently shift values into the wrong
     * fields.
     */
    private PushSender(Parcel parcel) {
        this.age = parcel.readInt();
        this.analPosition = parcel.readString();
        this.dickSize = parcel.readString();
        this.headline = parcel.readString();
        this.weight = parcel.readString();
        this.height = parcel.readString();
        this.name = parcel.readString();
        this.onlinestatus = parcel.readString();
        this.picIdentifier = parcel.readString();
        this.id = parcel.readString();
        // A null location is written as null and reads back as null.
        this.location = (PushLocation) parcel.readParcelable(PushLocation.class.getClassLoader());
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        // Starts at 17, or 527 plus the id hash when id is set, then multiplies by 31 and adds the
        // name hash only when name is set. Example: id a (hash 97) with no name gives 624; adding
        // name b (hash 98) gives 624*31 + 98 = 19442. The arithmetic wraps on int overflow.
        String str = this.id;
        int iHashCode = str != null ? 527 + str.hashCode() : 17;
        String str2 = this.name;
        return str2 != null ? (iHashCode * 31) + str2.hashCode() : iHashCode;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // The order here defines the parcel layout that the private constructor reads back.
        parcel.writeInt(this.age);
        parcel.writeString(this.analPosition);
        parcel.writeString(this.dickSize);
        parcel.writeString(this.headline);
        parcel.writeString(this.weight);
        parcel.writeString(this.height);
        parcel.writeString(this.name);
        parcel.writeString(this.onlinestatus);
        parcel.writeString(this.picIdentifier);
        parcel.writeString(this.id);
        parcel.writeParcelable(this.location, flags);
    }
}

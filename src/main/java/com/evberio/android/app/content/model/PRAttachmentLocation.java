/*
 * Carries a geographic point with a name and a sensor flag, written as JSON for a message and as a
 * parcel for passing between components.
 */
package com.evberio.android.app.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Geo location attachment.
 */
public class PRAttachmentLocation implements PRAttachment {

    public float lat;

    public float lng;

    public boolean sensor;

    public String name;

    /**
     * Constructor.
     *
     * @param lat Latitude.
     * @param lng Longitude.
     * @param sensor Sensor.
     * @param name Name.
     */
    public PRAttachmentLocation(final float lat, final float lng, final boolean sensor, final String name) {
        this.lat = lat;
        this.lng = lng;
        this.sensor = sensor;
        this.name = name;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        final JSONObject attachment = new JSONObject();
        attachment.put("type", getType().toString());
        final JSONObject params = new JSONObject();
        // Float coordinates widen to double in JSON, so 52.1f comes out as about 52.099998.
        params.put("lat", lat);
        // The longitude goes out under the key "long", not the field name.
        params.put("long", lng);
        params.put("sensor", sensor);
        // org.json drops a key put with a null value, so a null name leaves "name" out.
        params.put("name", name);
        attachment.put("params", params);
        return attachment;
    }

    @Override
    public Type getType() {
        return Type.LOCATION;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeFloat(lat);
        dest.writeFloat(lng);
        // Writes name before sensor, unlike the field order; sensor travels as one byte, 1 or 0.
        dest.writeString(name);
        dest.writeByte((byte) (sensor ? 1 : 0));
    }

    protected PRAttachmentLocation(final Parcel in) {
        // Reads must follow the exact write order: lat, lng, name, then the sensor byte, where any
        // nonzero byte means true.
        lat = in.readFloat();
        lng = in.readFloat();
        name = in.readString();
        sensor = (in.readByte() != 0);
    }

    public static final Parcelable.Creator<PRAttachmentLocation> CREATOR =
            new Parcelable.Creator<PRAttachmentLocation>() {
                @Override
                public PRAttachmentLocation createFromParcel(final Parcel source) {
                    return new PRAttachmentLocation(source);
                }

                @Override
                public PRAttachmentLocation[] newArray(final int size) {
                    return new PRAttachmentLocation[size];
                }
            };
}

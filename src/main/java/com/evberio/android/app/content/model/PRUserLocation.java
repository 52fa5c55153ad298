/*
 * Represents a named place with coordinates, flags and per-key zoom levels, and converts it to
 * JSON and to and from an Android Parcel. Equality and hashing use only the id, and the Parcel
 * constructor reads the fields back in the order writeToParcel writes them.
 */
package com.evberio.android.app.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user-defined location.
 */
public class PRUserLocation extends PRBaseItem implements Parcelable {

    public String name;

    public float latitude = 0.0F;
    public float longitude = 0.0F;

    public boolean radar;
    public boolean activated;
    public String created;

    public Map<String, Integer> zoomLevels;

    public String regionId;

    public boolean sensor;

    public PRUserLocation(String id) throws IllegalArgumentException {
        super(id);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", getId());
        json.put("activated", activated);
        json.put("created", created);
        // put takes a double, so the float is widened; a NaN or infinite coordinate makes put
        // throw JSONException.
        json.put("lat", latitude);
        json.put("long", longitude);
        json.put("name", name);
        json.put("radar", radar);
        json.put("region_id", regionId);
        json.put("sensor", sensor);
        if (zoomLevels != null) {
            JSONObject zoomJSON = zoomToJson(zoomLevels);
            json.put("zoom", zoomJSON);
        }
        return json;
    }

    /**
     * Copies each map entry into a JSON object under the same key; under Android's JSONObject.put,
     * an entry with a null value removes that key.
     */
    public static JSONObject zoomToJson(Map<String, Integer> m) throws JSONException {
        JSONObject json = new JSONObject();
        Set<Entry<String, Integer>> es = m.entrySet();
        for (Entry<String, Integer> e : es) {
            json.put(e.getKey(), e.getValue());
        }
        return json;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        if (o == this) return true;
        if (!(o instanceof PRUserLocation)) return false;
        PRUserLocation that = (PRUserLocation) o;
        return that.getId().equals(this.getId());
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(getId());
        parcel.writeString(this.name);
        parcel.writeString(this.regionId);
        parcel.writeString(this.created);
        parcel.writeFloat(this.latitude);
        parcel.writeFloat(this.longitude);
        // Booleans are written as single bytes and read back as true for any non-zero byte.
        parcel.writeByte(this.radar ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.activated ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.sensor ? (byte) 1 : (byte) 0);
        // writeMap of a null map writes a -1 size.
        parcel.writeMap(this.zoomLevels);
    }

    public static final Parcelable.Creator<PRUserLocation> CREATOR = new PRUserLocationCreator();

    public PRUserLocation(Parcel in) {
        super(in.readString());
        this.name = in.readString();
        this.regionId = in.readString();
        this.created = in.readString();
        this.latitude = in.readFloat();
        this.longitude = in.readFloat();
        this.radar = in.readByte() != 0;
        this.activated = in.readByte() != 0;
        this.sensor = in.readByte() != 0;
        // readHashMap returns null for a map written as null, and otherwise a HashMap whatever Map
        // type was written.
        this.zoomLevels = in.readHashMap(Integer.class.getClassLoader());
    }
}

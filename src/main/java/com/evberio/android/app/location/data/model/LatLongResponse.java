/*
 * Carries a latitude and longitude as floats, read from the JSON keys lat and long, and hands them
 * out as Doubles for ActiveUserLocation.
 */
package com.evberio.android.app.location.data.model;

import location.ActiveUserLocation;

import com.google.gson.annotations.SerializedName;

/**
 * The wrapper object to contain Latitude + Longitude of a location
 */
public class LatLongResponse implements ActiveUserLocation {
    @SerializedName("lat")
    public final float mLat;
    @SerializedName("long")
    public final float mLong;

    public LatLongResponse(float lat, float longitude) {
        mLat = lat;
        mLong = longitude;
    }

    @Override
    public Double getLongitude() {
        // Widening keeps the float's rounding, so 52.52f comes back as about 52.5200005, not
        // 52.52.
        return (double) mLong;
    }

    @Override
    public Double getLatitude() {
        return (double) mLat;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LatLongResponse)) return false;

        LatLongResponse that = (LatLongResponse) o;

        if (Float.compare(that.mLat, mLat) != 0) return false;
        return Float.compare(that.mLong, mLong) == 0;

    }

    @Override
    public int hashCode() {
        // -0.0f != +0.0f is false, so both zeros hash to 0, even though Float.compare in equals
        // tells them apart.
        int result = (mLat != +0.0f ? Float.floatToIntBits(mLat) : 0);
        result = 31 * result + (mLong != +0.0f ? Float.floatToIntBits(mLong) : 0);
        return result;
    }
}

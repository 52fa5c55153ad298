/*
 * Tracks an address together with the bookkeeping that decides when resolving it should be tried
 * again. Each attempt is reported through updateState with a state code and a millisecond
 * timestamp. shouldRetry later compares a new timestamp with a delay taken from FIBONACCI at the
 * current retry count. The same six fields travel as a Parcelable and map to JSON through Gson
 * keys.
 */
package com.evberio.android.app.location.address.data.model;

import app.imageformat.StringUtils;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.concurrent.TimeUnit;

/**
 * Models the user's address.
 * Allows to retry resolving an address following a Fibonacci scale until the address was resolved.
 */

public class UserAddress implements Parcelable {

    /**
     * Only ADDRESS_DELIVERED and NO_ADDRESS_AVAILABLE count as resolved; SERVICE_NOT_AVAILABLE,
     * STATE_UNKNOWN and any other code keep the address open to retries.
     */
    public static final int SERVICE_NOT_AVAILABLE = 1;
    public static final int ADDRESS_DELIVERED = 2;
    public static final int STATE_UNKNOWN = 0;
    public static final int NO_ADDRESS_AVAILABLE = -1;

    /**
     * Minutes to wait after the last attempt, indexed by retryCount. With eleven entries, retries
     * stop once the count reaches 11, and the leading 0 makes a fresh address due at once.
     */
    private static final int[] FIBONACCI = {0, 2, 5, 13, 34, 89, 610, 987, 1597, 2584, 4181};

    @SerializedName("address")
    private String addressString;

    @SerializedName("country")
    private String countryName;

    @SerializedName("location_name")
    private String locationName;

    @SerializedName("state")
    private int state;

    @SerializedName("time")
    private long lastResolveTime;

    @SerializedName("retry")
    private int retryCount;

    public UserAddress() {
        this("");
        state = STATE_UNKNOWN;
        retryCount = STATE_UNKNOWN;
    }

    UserAddress(String addressString) {
        this.addressString = addressString;
        state = STATE_UNKNOWN;
        retryCount = STATE_UNKNOWN;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone shifts
     * every later value.
     */
    private UserAddress(Parcel in) {
        addressString = in.readString();
        locationName = in.readString();
        countryName = in.readString();
        state = in.readInt();
        retryCount = in.readInt();
        lastResolveTime = in.readLong();
    }

    public static final Creator<UserAddress> CREATOR = new Creator<UserAddress>() {
        @Override
        public UserAddress createFromParcel(Parcel in) {
            return new UserAddress(in);
        }

        @Override
        public UserAddress[] newArray(int size) {
            return new UserAddress[size];
        }
    };

    public String getAddressString() {
        return addressString;
    }

    public String getCountryName() {
        return countryName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLocationName() {
        return StringUtils.isNullOrEmpty(locationName) ? "" : locationName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserAddress that = (UserAddress) o;
        // Equality looks only at address and location name. Both names are read through the
        // getter, so a null name equals "".
        return (addressString == null ? that.getAddressString() == null : addressString.equals(that.getAddressString()))
                && getLocationName().equals(that.getLocationName());
    }

    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public int hashCode() {
        int result = addressString != null ? addressString.hashCode() : 0;
        result = 31 * result + (locationName != null ? locationName.hashCode() : 0);
        return result;
    }

    public int getState() {
        return state;
    }

    public boolean isDelivered() {
        return state == ADDRESS_DELIVERED;
    }

    public boolean isResolved() {
        return state == ADDRESS_DELIVERED || state == NO_ADDRESS_AVAILABLE;
    }

    private boolean canRetry() {
        return retryCount < FIBONACCI.length;
    }

    /**
     * Precondition: retryCount must be below FIBONACCI.length, or the index throws. Example:
     * retryCount 2 and lastResolveTime 1,000,000 give 5 minutes, which is 300,000 ms, so only a
     * resolveTime above 1,300,000 is due; exactly 1,300,000 is not.
     */
    private boolean isRetryDue(long resolveTime) {
        return resolveTime > lastResolveTime + TimeUnit.MINUTES.toMillis(FIBONACCI[retryCount]);
    }

    public void setAddressString(String addressString) {
        this.addressString = addressString;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    /**
     * The time is always recorded, but the count grows only for an unresolved state. Reporting
     * SERVICE_NOT_AVAILABLE on a fresh address moves retryCount from 0 to 1, so the next attempt
     * waits 2 minutes; ADDRESS_DELIVERED leaves the count as it is.
     */
    public void updateState(int state, long resolveTime) {
        this.state = state;
        if (!isResolved()) {
            ++retryCount;
        }
        this.lastResolveTime = resolveTime;
    }

    /**
     * Returns true if the address should be resolved for the given time.
     * @param resolveTime the timestamp for which the address should be resolved.
     * @return true if the address should be resolved
     */
    public boolean shouldRetry(long resolveTime) {
        // The && order matters: canRetry short-circuits before isRetryDue indexes FIBONACCI, so
        // after eleven unresolved updates this returns false instead of throwing.
        return canRetry() && isRetryDue(resolveTime) && !isResolved();
    }

    @Override
    public String toString() {
        return "UserAddress{" +
                "addressString='" + addressString + '\'' +
                ", locationName='" + locationName + '\'' +
                ", state=" + state +
                ", lastResolveTime=" + lastResolveTime +
                ", retryCount=" + retryCount +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addressString);
        dest.writeString(locationName);
        dest.writeString(countryName);
        dest.writeInt(state);
        dest.writeInt(retryCount);
        dest.writeLong(lastResolveTime);
    }
}

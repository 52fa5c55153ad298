/*
 * Holds an address string with its location name and country, plus resolve progress: a state code,
 * a retry count and the time of the last attempt. shouldResolve reads that progress against a
 * fixed delay table, and updateState records each attempt's outcome. Instances travel between
 * components as Parcelables and map to JSON through Gson field names.
 */
package com.evberio.android.app.location.address;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evberio.android.app.utils.StringUtils;

import java.util.concurrent.TimeUnit;

public class UserAddress implements Parcelable {
    /**
     * Indexed by retryCount to give the minutes that must pass after lastResolveTime before the
     * next attempt; its eleven entries cap the attempts.
     */
    private static final int[] retryDelaysMinutes = new int[]{0, 2, 5, 13, 34, 89, 610, 987, 1597, 2584, 4181};
    public static final Creator<UserAddress> CREATOR = new Creator<UserAddress>() {
        @Override
        public UserAddress createFromParcel(Parcel parcel) {
            return new UserAddress(parcel);
        }

        @Override
        public UserAddress[] newArray(int size) {
            return new UserAddress[size];
        }
    };
    @SerializedName("address")
    private String address;
    @SerializedName("country")
    private String country;
    @SerializedName("time")
    private long lastResolveTime;
    @SerializedName("location_name")
    private String locationName;
    @SerializedName("retry")
    private int retryCount;
    @SerializedName("state")
    private int state;

    UserAddress(String addressString) {
        this.address = addressString;
        this.state = 0;
        this.retryCount = 0;
    }

    public UserAddress() {
        // Starts with an empty address string, state 0 and no retries.
        this("");
        this.state = 0;
        this.retryCount = 0;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one order without
     * the other corrupts the data.
     */
    private UserAddress(Parcel in) {
        this.address = in.readString();
        this.locationName = in.readString();
        this.country = in.readString();
        this.state = in.readInt();
        this.retryCount = in.readInt();
        this.lastResolveTime = in.readLong();
    }

    private boolean canRetry() {
        return this.retryCount < retryDelaysMinutes.length;
    }

    private boolean isResolveExpired(long now) {
        // Example: retryCount 2 selects 5 minutes, so this is true once now exceeds
        // lastResolveTime plus 300000 ms.
        return now > this.lastResolveTime + TimeUnit.MINUTES.toMillis(retryDelaysMinutes[this.retryCount]);
    }

    public String getAddress() {
        return this.address;
    }

    public String getCountry() {
        return this.country;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLocationName() {
        return StringUtils.isEmpty(this.locationName) ? "" : this.locationName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UserAddress that = (UserAddress) o;
        // Equality uses only the address and the location name through getLocationName, so a null
        // and an empty name compare equal; country, state, retries and time are ignored.
        if (this.address == null ? that.getAddress() != null : !this.address.equals(that.getAddress())) {
            return false;
        }
        if (!getLocationName().equals(that.getLocationName())) {
            return false;
        }
        return true;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    @Override
    public int hashCode() {
        int result;
        int i = 0;
        if (this.address != null) {
            result = this.address.hashCode();
        } else {
            result = 0;
        }
        // A null location name adds 0, the same as the hash of an empty string, which keeps
        // hashCode consistent with equals.
        int i2 = result * 31;
        if (this.locationName != null) {
            i = getLocationName().hashCode();
        }
        return i2 + i;
    }

    public int getState() {
        return this.state;
    }

    public boolean isResolved() {
        if (this.state == 2) {
            return true;
        }
        return false;
    }

    public boolean isFinished() {
        // States 2 and -1 both end resolving; isResolved accepts only 2.
        return this.state == 2 || this.state == -1;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    /**
     * The retry count grows only for states other than 2 and -1, which moves shouldResolve to the
     * next, longer delay.
     */
    public void updateState(int state, long lastResolveTime) {
        this.state = state;
        if (!isFinished()) {
            this.retryCount++;
        }
        this.lastResolveTime = lastResolveTime;
    }

    public boolean shouldResolve(long currentTime) {
        // canRetry is checked first so isResolveExpired never indexes past the end of the delay
        // table.
        return canRetry() && isResolveExpired(currentTime) && !isFinished();
    }

    @Override
    public String toString() {
        return "UserAddress{addressString='" + this.address + '\'' + ", locationName='" + this.locationName + '\'' + ", state=" + this.state + ", lastResolveTime=" + this.lastResolveTime + ", retryCount=" + this.retryCount + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeString(this.locationName);
        dest.writeString(this.country);
        dest.writeInt(this.state);
        dest.writeInt(this.retryCount);
        dest.writeLong(this.lastResolveTime);
    }
}

/*
 * Holds one "enabled" flag that Gson fills from the JSON key of that name. Equality, hash code and
 * string form all depend on that flag alone.
 */
package com.evberio.android.app.videochat.models;

import com.google.gson.annotations.SerializedName;

public final class VideoChatSettingsResponse {
    @SerializedName("enabled")
    private boolean enabled;

    public final boolean getEnabled() {
        return this.enabled;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VideoChatSettingsResponse)) {
            return false;
        }
        return this.enabled == ((VideoChatSettingsResponse) obj).enabled;
    }

    /**
     * Gives 1 for true and 0 for false. The early return and the final conditional produce the
     * same values.
     */
    public int hashCode() {
        boolean enabled = this.enabled;
        if (enabled) {
            return 1;
        }
        return enabled ? 1 : 0;
    }

    public String toString() {
        return "VideoChatSettingsResponse(enabled=" + this.enabled + ')';
    }
}

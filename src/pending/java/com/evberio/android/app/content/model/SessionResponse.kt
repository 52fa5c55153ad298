/*
 * Holds a session payload that Gson fills from JSON keys such as user_id, session_id and profile,
 * covering identity, online status, location, travel, capability, profile, account and album data.
 * equals compares all fourteen fields, and hashCode folds the same fields, so two responses with
 * identical content compare equal and hash alike. The four lateinit fields, userId, userName, type
 * and sessionId, plus onlineStatus, must hold values before equals, hashCode or toString run. If
 * the JSON lacked one of those keys, reading that field throws.
 */
package com.evberio.android.app.content.model

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.dataremote.picture.albums.model.PRAlbumResponse
import com.evberio.android.app.dataremote.profile.ProfileResponse
import com.evberio.android.app.location.UserLocation
import com.evberio.android.app.travel.model.TravelLocation
import com.evberio.android.app.travel.model.TravelSettingsWrapper

class SessionResponse {

    /**
     * userId
     */
    @SerializedName("user_id")
    lateinit var userId: String

    /**
     * user name
     */
    @SerializedName("username")
    lateinit var userName: String

    /**
     * main profile type
     */
    @SerializedName("type")
    lateinit var type: String

    /**
     * session id
     */
    @SerializedName("session_id")
    lateinit var sessionId: String

    /**
     * user travel locations
     */
    @SerializedName("travel_locations")
    var travelLocations: MutableList<TravelLocation>? = null

    /**
     * interface settings
     */
    @SerializedName("interface")
    var travelSettingsWrapper: TravelSettingsWrapper? = null

    /**
     * user profile location
     */
    @SerializedName("profile_location")
    var profileLocation: UserLocation? = null

    /**
     * plusUser flag: true or false
     */
    @SerializedName("is_plus")
    var isPlusUser: Boolean = false

    /**
     * online status
     */
    @SerializedName("online_status")
    lateinit var onlineStatus: OnlineStatus

    /**
     * account confirmation status
     */
    @SerializedName("confirmed_account")
    var confirmedAccount: Boolean = false

    /**
     * capability flags
     */
    @SerializedName("capabilities")
    var capabilities: Capabilities? = null

    /**
     * Nested profile object from the "profile" key; null when the key is absent, and compared
     * through its own equals.
     */
    @SerializedName("profile")
    var profileResponse: ProfileResponse? = null

    /**
     * Account block from the "account" key; nullable like the other nested objects, so hashCode
     * maps null to 0.
     */
    @SerializedName("account")
    var accountResponse: AccountResponse? = null

    /**
     * Album list from the "albums" key; list equality is element by element and depends on order.
     */
    @SerializedName("albums")
    var albums: List<PRAlbumResponse>? = null

    /**
     * Returns false at the first field that differs; nullable fields use null-safe !=, so two
     * nulls count as equal and null never equals a value.
     */
    override fun equals(other: Any?): Boolean {

        if (this === other) return true

        if (other !is SessionResponse) return false

        if (userId != other.userId) return false

        if (userName != other.userName) return false

        if (type != other.type) return false

        if (sessionId != other.sessionId) return false

        if (isPlusUser != other.isPlusUser) return false

        if (onlineStatus != other.onlineStatus) return false

        if (confirmedAccount != other.confirmedAccount) return false

        if (capabilities != other.capabilities) return false

        if (profileResponse != other.profileResponse) return false

        if (accountResponse != other.accountResponse) return false

        if (albums != other.albums) return false

        if (profileLocation != other.profileLocation) return false

        // travelLocations is a mutable list, so changing its contents changes both equality and
        // hashCode.
        if (travelLocations != other.travelLocations) return false

        if (travelSettingsWrapper != other.travelSettingsWrapper) return false

        return true
    }

    override fun hashCode(): Int {

        // Each step multiplies the running value by 31 and adds the next field's hash, so field
        // order affects the result; Int overflow wraps silently.
        var result = userId.hashCode()
        result = 31 * result + userName.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + sessionId.hashCode()
        result = 31 * result + isPlusUser.hashCode()
        result = 31 * result + onlineStatus.hashCode()
        result = 31 * result + confirmedAccount.hashCode()
        // A null nested field contributes 0, which keeps hashCode consistent with equals treating
        // two nulls as equal.
        result = 31 * result + (capabilities?.hashCode() ?: 0)
        result = 31 * result + (profileResponse?.hashCode() ?: 0)
        result = 31 * result + (accountResponse?.hashCode() ?: 0)
        result = 31 * result + (albums?.hashCode() ?: 0)
        result = 31 * result + (profileLocation?.hashCode() ?: 0)
        result = 31 * result + (travelLocations?.hashCode() ?: 0)
        result = 31 * result + (travelSettingsWrapper?.hashCode() ?: 0)

        return result
    }

    /**
     * Nested objects print through their own toString; an unset lateinit field throws here as
     * well.
     */
    override fun toString(): String {
        return "SessionResponse(userId=$userId, userName=$userName, type=$type, sessionId=$sessionId, isPlusUser=$isPlusUser, onlineStatus=$onlineStatus, confirmedAccount=$confirmedAccount, capabilities=$capabilities, profileResponse=$profileResponse, accountResponse=$accountResponse, albums=$albums, profileLocation=$profileLocation, travelLocations=$travelLocations, travelSettingsWrapper=$travelSettingsWrapper)"
    }
}

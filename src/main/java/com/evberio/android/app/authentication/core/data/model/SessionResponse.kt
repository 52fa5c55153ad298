/*
 * Maps the session JSON into a Gson model, with required identity and status fields and optional
 * nested profile, account, album, location and interface sections. The extension below turns the
 * interface section's travel settings into a TravelSettingsDom by copying three interval strings
 * unchanged. Gson does not check Kotlin nullability, so a key missing from the JSON can still
 * leave a non-null property null.
 */
package com.evberio.android.app.authentication.core.data.model

import com.google.gson.annotations.SerializedName
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.authentication.account.data.remote.model.AccountResponse
import com.evberio.android.app.core.data.model.TravelSettingsDom
import com.evberio.android.app.location.data.model.UserLocation
import com.evberio.android.app.media_viewer.picture_management.albums.data.remote.model.PRAlbumResponse
import com.evberio.android.app.profile.data.model.ProfileResponse
import com.evberio.android.app.travel.travel_overview.data.TravelLocation

/**
 * The nested sections are declared nullable, so callers must handle any of them being absent from
 * the response.
 */
data class SessionResponse(
    @SerializedName("user_id")
    val userId: String,

    @SerializedName("username")
    val userName: String,

    @SerializedName("type")
    val type: String,

    @SerializedName("session_id")
    val sessionId: String,

    @SerializedName("is_plus")
    val isPlusUser: Boolean,

    @SerializedName("online_status")
    val onlineStatus: OnlineStatus,

    @SerializedName("confirmed_account")
    val confirmedAccount: Boolean,

    @SerializedName("capabilities")
    val capabilities: Capabilities?,

    @SerializedName("profile")
    val profileResponse: ProfileResponse?,

    @SerializedName("account")
    val accountResponse: AccountResponse?,

    @SerializedName("albums")
    val albums: List<PRAlbumResponse>?,

    @SerializedName("profile_location")
    val profileLocation: UserLocation?,

    @SerializedName("travel_locations")
    val travelLocations: List<TravelLocation>?,

    @SerializedName("interface")
    val travelSettingsWrapper: TravelSettingsWrapper?
)

/**
 * Only maxDurationInterval, maxStartInterval and preliminaryDisplayInterval are passed on, without
 * parsing; maxFutureStartDate and maxTravelDuration are dropped.
 */
fun TravelSettingsWrapper.toTravelSettingsDom(): TravelSettingsDom =
    TravelSettingsDom(
        maxDurationIsoPeriod = travelSettings.maxDurationInterval,
        maxStartTimeFromNowIsoPeriod = travelSettings.maxStartInterval,
        displayTimeBeforeStartIsoPeriod = travelSettings.preliminaryDisplayInterval
    )

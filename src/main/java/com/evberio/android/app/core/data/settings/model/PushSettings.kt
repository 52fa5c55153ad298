/*
 * Carries a device push token, its flags and notification preferences, read from JSON by Gson
 * through the serialized names and passed between components as a generated Parcelable.
 */
package com.evberio.android.app.core.data.settings.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * The generated code also parcels the nested PushSettingsFlags, which implements Parcelable by
 * hand.
 */
@Parcelize
data class PushSettings(
    @SerializedName("device_token")
    val token: String,

    @SerializedName("flags")
    val registrationFlags: PushSettingsFlags,

    @SerializedName("footprint_format")
    var footprintFormat: String?,

    @SerializedName("footprint_sound")
    var footprintSound: String?,

    @SerializedName("message_format")
    var messageFormat: String?,

    @SerializedName("message_sound")
    var messageSound: String?,

    @SerializedName("picture_likes")
    var elreNix: Boolean?
) : Parcelable

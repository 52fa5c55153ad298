package com.evberio.android.app.videochat.models

import com.google.gson.annotations.SerializedName

/**
 * Body of the video-calling settings update; it carries the one switch that the settings
 * response reads back as "enabled".
 */
data class VideoChatSettingsRequest(
    @SerializedName("enabled")
    val canReceiveCall: Boolean
)

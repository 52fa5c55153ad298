package com.evberio.android.app.app_update.data.model

import com.google.gson.annotations.SerializedName

/**
 * Data response class to parse the app update json
 */
data class AppUpdateResponse(
    @SerializedName("download_url") val downloadUrl: String,
    @SerializedName("is_mandatory") val isMandatory: Boolean,
    @SerializedName("version") val version: Int,
    @SerializedName("short_version") val shortVersion: String?,
    @SerializedName("apk_size") private val apkSize: Int,
    @SerializedName("timestamp") val timeStamp: String,
    @SerializedName("notes") val notes: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("min_sdk_version") val minSdk: Int
)

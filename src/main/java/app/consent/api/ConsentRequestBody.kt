/*
 * Gson request body recording a device's consent choice with snake_case JSON keys, where
 * consent_version defaults to "v1.0".
 */
package app.consent.api

import com.google.gson.annotations.SerializedName

data class ConsentRequestBody(
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("consent_date") val consentDate: String,
    @SerializedName("consent_version") val consentVersion: String = "v1.0",
    @SerializedName("consent_given") val consentGiven: Boolean
)

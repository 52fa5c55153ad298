/*
 * Gson model for a location attachment, whose coordinates and name sit in the nested `params`
 * object.
 */
package com.evberio.android.app.dataremote.message.model

import com.google.gson.annotations.SerializedName

data class LocationAttachmentResponse(
    @SerializedName("error_text") private val errorText: String? = null,
    @SerializedName("params") val params: LocationAttachmentParamsResponse?
) : MessageAttachmentResponse()

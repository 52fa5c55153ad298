/*
 * Request body whose only field Gson writes under the key partner_id.
 */
package com.evberio.android.app.messenger.data

import com.google.gson.annotations.SerializedName

data class VideoCallRequest(@SerializedName("partner_id") val partnerId: String)

/*
 * Holds one video call record that Gson reads from snake_case JSON keys. It compares by value over
 * all five fields and derives a missed flag from the status.
 */
package com.evberio.android.app.messenger.data

import com.google.gson.annotations.SerializedName

class VideoCallResponse(

    @SerializedName("call_status")
    val callStatus: String,

    @SerializedName("id")
    val id: String,

    @SerializedName("sender_id")
    val senderId: String,

    @SerializedName("receiver_id")
    val receiverId: String,

    @SerializedName("call_date")
    val callDate: String
) {

    /**
     * True only when the call status matches MISSED exactly, including case; any other status
     * gives false.
     */
    val isMissed: Boolean
        get() {
            return callStatus == "MISSED"
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoCallResponse) return false

        if (callStatus != other.callStatus) return false
        if (id != other.id) return false
        if (senderId != other.senderId) return false
        if (receiverId != other.receiverId) return false
        if (callDate != other.callDate) return false

        return true
    }

    /**
     * Folds in the fields in the same order as equals, with multiplier 31, so records that are
     * equal under equals always hash alike.
     */
    override fun hashCode(): Int {
        var result = callStatus.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + senderId.hashCode()
        result = 31 * result + receiverId.hashCode()
        result = 31 * result + callDate.hashCode()
        return result
    }

    override fun toString(): String {
        return "VideoCallResponse(callStatus=$callStatus, id=$id, senderId=$senderId, receiverId=$receiverId, callDate=$callDate)"
    }
}

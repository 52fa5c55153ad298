/*
 * Carries a signup result that Gson fills from snake_case JSON keys, and lets it cross Android
 * component boundaries as a Parcelable. The Parcel constructor must read fields in the same order
 * writeToParcel writes them: three strings, then the nested online status, then three booleans
 * stored as ints.
 */
package com.evberio.android.app.authentication.models.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.evberio.android.app.content.model.OnlineStatus

data class SignupResponse(
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("username")
    val username: String,
    @SerializedName("session_id")
    val sessionId: String,
    @SerializedName("online_status")
    val onlineStatus: OnlineStatus,
    @SerializedName("is_plus")
    val isPlus: Boolean,
    @SerializedName("is_free_plus")
    val isFreePlus: Boolean,
    @SerializedName("confirmed_account")
    val confirmedAccount: Boolean
) : Parcelable {
    /**
     * Each readString is forced non-null with !!, so a parcel holding a null string throws instead
     * of building the object; any field reordering here must be mirrored in writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        OnlineStatus.CREATOR.createFromParcel(parcel),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(username)
        parcel.writeString(sessionId)
        onlineStatus.writeToParcel(parcel, flags)
        // Booleans are written as 1 or 0 and read back as true for any non-zero int, so true
        // becomes 1 and returns as true.
        parcel.writeInt(if (isPlus) 1 else 0)
        parcel.writeInt(if (isFreePlus) 1 else 0)
        parcel.writeInt(if (confirmedAccount) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<SignupResponse> {
        override fun createFromParcel(parcel: Parcel) = SignupResponse(parcel)

        override fun newArray(size: Int) = arrayOfNulls<SignupResponse>(size)
    }
}

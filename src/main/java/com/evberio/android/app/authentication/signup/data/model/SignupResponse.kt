/*
 * Models the body returned after a successful signup, with Gson mapping the snake_case JSON keys
 * onto the constructor properties. It implements Parcelable by hand so it can travel in a Parcel.
 * writeToParcel and Creator.createFromParcel must keep the same field order: three strings, the
 * nested OnlineStatus, then three booleans stored as ints.
 */
package com.evberio.android.app.authentication.signup.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus

/**
 * Response that a user receives when signing up successfully
 */
data class SignupResponse(
    @SerializedName(value = "user_id") val userId: String,
    @SerializedName(value = "username") val username: String,
    @SerializedName(value = "session_id") val sessionId: String,
    @SerializedName(value = "online_status") private val onlineStatus: OnlineStatus,
    @SerializedName(value = "is_plus") private val isPlus: Boolean,
    @SerializedName(value = "is_free_plus") private val isFreePlus: Boolean,
    @SerializedName(value = "confirmed_account") val confirmedAccount: Boolean
) : Parcelable {

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userId)
        dest.writeString(username)
        dest.writeString(sessionId)
        // OnlineStatus writes itself inline into the same parcel, so the reader must call
        // OnlineStatus.CREATOR at exactly this position.
        onlineStatus.writeToParcel(dest, flags)
        // Booleans go in as 1 or 0; the reader treats any nonzero int as true.
        dest.writeInt(if (isPlus) 1 else 0)
        dest.writeInt(if (isFreePlus) 1 else 0)
        dest.writeInt(if (confirmedAccount) 1 else 0)
    }

    class Creator : Parcelable.Creator<SignupResponse> {
        /**
         * The non-null assertions hold because writeToParcel only writes the three non-null String
         * properties.
         */
        override fun createFromParcel(source: Parcel): SignupResponse = SignupResponse(
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            OnlineStatus.CREATOR.createFromParcel(source),
            source.readInt() != 0,
            source.readInt() != 0,
            source.readInt() != 0
        )

        override fun newArray(size: Int): Array<SignupResponse?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SignupResponse> = SignupResponse.Creator()
    }
}

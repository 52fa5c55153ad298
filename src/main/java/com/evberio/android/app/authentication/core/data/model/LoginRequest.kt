/*
 * Holds the login request body: five optional strings sent under Gson keys. It is parcelled by
 * writing all five strings in declaration order and reading them back positionally, so a null
 * written for a field comes back as null.
 */
package com.evberio.android.app.authentication.core.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LoginRequest(
    @SerializedName("username") val userName: String? = null,

    @SerializedName("password") val password: String? = null,

    @SerializedName("online_status") val onlineStatus: String? = null,

    @SerializedName("token_provider") val tokenProvider: String? = null,

    @SerializedName("security_token") val securityToken: String? = null
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<LoginRequest> {
        /**
         * The read order must match writeToParcel: userName, password, onlineStatus,
         * tokenProvider, securityToken.
         */
        override fun createFromParcel(parcel: Parcel) = LoginRequest(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<LoginRequest>(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The credentials are written into the parcel as plain strings alongside the other fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userName)
        dest.writeString(password)
        dest.writeString(onlineStatus)
        dest.writeString(tokenProvider)
        dest.writeString(securityToken)
    }
}

package com.evberio.android.app.content.model.login

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Object for the login request.
 */
data class LoginRequest(
    @SerializedName(SERIALIZED_NAME_USERNAME)
    val userName: String? = null,

    @SerializedName(SERIALIZED_NAME_PASSWORD)
    val password: String? = null,

    @SerializedName(SERIALIZED_NAME_ONLINE_STATUS)
    val onlineStatus: String? = null,

    @SerializedName(SERIALIZED_NAME_TOKEN_PROVIDER)
    val tokenProvider: String? = null,

    @SerializedName(SERIALIZED_NAME_SECURITY_TOKEN)
    val securityToken: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Write order is the parcel format. createFromParcel reads five strings back by position in
     * this same order, so adding, removing or reordering a field means changing both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userName)
        dest.writeString(password)
        dest.writeString(onlineStatus)
        dest.writeString(tokenProvider)
        dest.writeString(securityToken)
    }

    companion object {

        /**
         * Default token provider for facebook.
         */
        const val TOKEN_PROVIDER_FACEBOOK = "Facebook"

        /**
         * Key name which should be used while (de-)serializing the [userName].
         */
        private const val SERIALIZED_NAME_USERNAME = "username"

        /**
         * Key name which should be used while (de-)serializing the [password].
         */
        private const val SERIALIZED_NAME_PASSWORD = "password"

        /**
         * Key name which should be used while (de-)serializing the [onlineStatus].
         */
        private const val SERIALIZED_NAME_ONLINE_STATUS = "online_status"

        /**
         * Key name which should be used while (de-)serializing the [tokenProvider].
         */
        private const val SERIALIZED_NAME_TOKEN_PROVIDER = "token_provider"

        /**
         * Key name which should be used while (de-)serializing the [securityToken].
         */
        private const val SERIALIZED_NAME_SECURITY_TOKEN = "security_token"

        @JvmField
        val CREATOR: Parcelable.Creator<LoginRequest> = LoginRequestCreator()
    }

    /**
     * Specific parcel creator.
     */
    class LoginRequestCreator : Parcelable.Creator<LoginRequest> {

        override fun createFromParcel(parcel: Parcel): LoginRequest {
            // The arguments are positional: userName, password, onlineStatus, tokenProvider,
            // securityToken, in the order writeToParcel wrote them. A null field round-trips as
            // null.
            return LoginRequest(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<LoginRequest?> {
            return arrayOfNulls(size)
        }
    }
}

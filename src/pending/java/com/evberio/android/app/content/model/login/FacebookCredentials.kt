/*
 * Holds a single social-login security token, checks that it is not empty, turns it into a
 * LoginRequest tagged with the Facebook token provider, and writes it to a Parcel as one string
 * and restores it from one. Equality and hashing depend on the token alone, so two instances with
 * the same token are interchangeable.
 */
package com.evberio.android.app.content.model.login

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.evberio.android.app.utils.StringUtils

/**
 * Facebook credentials for the login request.
 */
class FacebookCredentials(
        @SerializedName("security_token")
        private val securityToken: String
) : Credentials {

    override fun getType(): CredentialType {
        return CredentialType.FACEBOOK
    }

    @Throws(IllegalCredentialsException::class)
    override fun toLoginRequest(): LoginRequest {
        try {
            // Only tokenProvider and securityToken are set, so the request's username, password
            // and online status stay null.
            return LoginRequest(tokenProvider = LoginRequest.TOKEN_PROVIDER_FACEBOOK, securityToken = securityToken)
        } catch (e: Exception) {
            throw IllegalPasswordBasedCredentialsException("Bad credentials.", e)
        }
    }

    @Throws(IllegalCredentialsException::class)
    override fun validate() {
        // StringUtils.isEmpty decides what counts as empty, and an empty token fails here before
        // any request is built.
        if (StringUtils.isEmpty(securityToken)) throw InvalidSecurityTokenException()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FacebookCredentials) return false

        return securityToken == other.securityToken
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // This single string is the only thing createFromParcel reads back, so the two methods
        // must stay in step.
        dest.writeString(securityToken)
    }

    override fun hashCode(): Int {
        return securityToken.hashCode()
    }


    companion object {

        @JvmField val CREATOR: Parcelable.Creator<FacebookCredentials> = CredentialsCreator()
    }

    /**
     * Specific parcel creator.
     */
    class CredentialsCreator : Parcelable.Creator<FacebookCredentials> {

        override fun createFromParcel(parcel: Parcel): FacebookCredentials {
            // The !! throws if this position holds a null string, and writeToParcel never writes
            // one because the token is non-null.
            return FacebookCredentials(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<FacebookCredentials?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Wraps a Facebook security token as Credentials. It can be written to and restored from a Parcel,
 * checked with validate, and turned into a LoginRequest that carries only the provider name and
 * the token. Equality and hashCode depend only on the token, so two instances with the same token
 * are equal.
 */
package com.evberio.android.app.authentication.account.data.local.model

import app.imageformat.StringUtils
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.evberio.android.app.authentication.core.data.exception.IllegalCredentialsException
import com.evberio.android.app.authentication.core.data.exception.IllegalPasswordBasedCredentialsException
import com.evberio.android.app.authentication.core.data.exception.InvalidSecurityTokenException
import com.evberio.android.app.authentication.core.data.model.LoginRequest

class FacebookCredentials(
    @SerializedName("security_token") private val securityToken: String
) : Credentials {

    companion object {
        const val tokenProviderName: String = "Facebook"

        @JvmField
        val CREATOR: Parcelable.Creator<FacebookCredentials> = object : Parcelable.Creator<FacebookCredentials> {
            override fun createFromParcel(parcel: Parcel): FacebookCredentials {
                // Reads back the single string that writeToParcel writes.
                return FacebookCredentials(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<FacebookCredentials?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FacebookCredentials) return false
        return securityToken == other.securityToken
    }

    override fun hashCode(): Int {
        return securityToken.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(securityToken)
    }

    override fun getType(): CredentialType {
        return CredentialType.FACEBOOK
    }

    @Throws(IllegalCredentialsException::class)
    override fun validate() {
        // An empty token is rejected here, before any login request is built from it.
        if (StringUtils.isNullOrEmpty(this.securityToken)) {
            throw InvalidSecurityTokenException()
        }
    }

    @Throws(IllegalCredentialsException::class)
    override fun toLoginRequest(): LoginRequest = try {
        LoginRequest(
            userName = null,
            password = null,
            onlineStatus = null,
            tokenProvider = tokenProviderName,
            securityToken = securityToken
        )
    } catch (e: Exception) {
        throw IllegalPasswordBasedCredentialsException(
            "Bad credentials.",
            e
        )
    }
}

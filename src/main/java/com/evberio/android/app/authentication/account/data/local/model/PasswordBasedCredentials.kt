/*
 * Holds username and password credentials, keeping the password only in encrypted form.
 * fromPlainPassword encrypts on the way in, of takes a value that is already encrypted, and
 * toLoginRequest decrypts on the way out. The encrypted string is what is parcelled, compared in
 * equals and hashed, so two instances match only when their usernames and ciphertexts both match.
 */
package com.evberio.android.app.authentication.account.data.local.model

import app.imageformat.StringUtils
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.evberio.android.app.authentication.core.data.exception.IllegalCredentialsException
import com.evberio.android.app.authentication.core.data.exception.IllegalPasswordBasedCredentialsException
import com.evberio.android.app.authentication.core.data.model.LoginRequest
import crypto.StringCipherProvider

class PasswordBasedCredentials(
    @SerializedName("username") private val username: String?,
    @SerializedName("password") val encryptedPassword: String
) : Credentials {

    @Throws(IllegalCredentialsException::class)
    override fun toLoginRequest(): LoginRequest = try {
        LoginRequest(
            userName = username,
            password = StringCipherProvider.getInstance().decrypt(encryptedPassword),
            onlineStatus = null,
            tokenProvider = null,
            securityToken = null
        )
    } catch (e: Exception) {
        throw IllegalPasswordBasedCredentialsException(
            "Bad credentials.",
            e
        )
    }

    override fun getType(): CredentialType {
        return CredentialType.DEFAULT
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PasswordBasedCredentials) return false
        if (other.username != username) return false
        return other.encryptedPassword == encryptedPassword
    }

    override fun hashCode(): Int {
        // A null username adds 0, which agrees with equals, where two null usernames count as
        // equal.
        return (username?.hashCode() ?: 0) * 31 + encryptedPassword.hashCode()
    }

    companion object {
        @JvmStatic
        fun of(username: String, encodedPassword: String): PasswordBasedCredentials {
            return PasswordBasedCredentials(username, encodedPassword)
        }

        @JvmStatic
        fun fromPlainPassword(username: String?, plainPassword: String?): PasswordBasedCredentials {
            try {
                val encryptedPassword = StringCipherProvider.getInstance().encrypt(plainPassword)
                return PasswordBasedCredentials(
                    username,
                    encryptedPassword!!
                )
            } catch (e: Exception) {
                throw IllegalArgumentException("There is a problem with the password!", e)
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<PasswordBasedCredentials> = object : Parcelable.Creator<PasswordBasedCredentials> {
            override fun createFromParcel(parcel: Parcel): PasswordBasedCredentials {
                // Reads the username and then the encrypted password, the order writeToParcel
                // uses; the username may be null.
                return PasswordBasedCredentials(parcel.readString(), parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<PasswordBasedCredentials?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(username)
        parcel.writeString(encryptedPassword)
    }

    @Throws(IllegalPasswordBasedCredentialsException::class)
    override fun validate() {
        // This checks the encrypted form, not the decrypted password, so a ciphertext that cannot
        // be decrypted passes here and fails only in toLoginRequest.
        if (StringUtils.isNullOrEmpty(username) || StringUtils.isNullOrEmpty(encryptedPassword)) {
            throw IllegalPasswordBasedCredentialsException("Empty username or password.")
        }
    }
}

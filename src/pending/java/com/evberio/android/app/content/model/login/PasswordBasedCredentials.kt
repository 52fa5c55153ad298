/*
 * Keeps a username with its password only in encrypted form, so the clear password exists just
 * while a LoginRequest is being built. The encrypt factory passes a clear password through
 * PasswordCipher, create takes an already encrypted value, and toLoginRequest decrypts it again
 * for the request. Both fields are written to a Parcel in a fixed order that the nested creator
 * reads back, and equality and hashing use both fields.
 */
package com.evberio.android.app.content.model.login

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.evberio.android.app.utils.PasswordCipher
import com.evberio.android.app.utils.StringUtils

/**
 * Credentials with password (non-SSO).
 */
class PasswordBasedCredentials(
    @SerializedName("username")
    private val username: String?,

    @SerializedName("password")
    val encryptedPassword: String
) : Credentials {

    override fun getType(): CredentialType {
        return CredentialType.DEFAULT
    }

    @Throws(IllegalCredentialsException::class)
    override fun toLoginRequest(): LoginRequest {
        try {
            // Any exception thrown while decrypting or building the request is rethrown as
            // IllegalPasswordBasedCredentialsException, with the original kept as its cause.
            return LoginRequest(userName = username, password = PasswordCipher.getInstance().decrypt(encryptedPassword))
        } catch (e: Exception) {
            throw IllegalPasswordBasedCredentialsException("Bad credentials.", e)
        }
    }

    @Throws(IllegalPasswordBasedCredentialsException::class)
    override fun validate() {
        // The check looks at the stored encrypted string, not at a decrypted password.
        if (StringUtils.isEmpty(username) || StringUtils.isEmpty(encryptedPassword))
            throw IllegalPasswordBasedCredentialsException("Empty username or password.")
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PasswordBasedCredentials) return false

        val that = other

        if (that.username != username) return false
        if (that.encryptedPassword != encryptedPassword) return false

        return true
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Username goes first, then the encrypted password, and createFromParcel reads them back
        // in exactly this order.
        dest.writeString(username)
        dest.writeString(encryptedPassword)
    }

    override fun hashCode(): Int {
        // A null username counts as 0. For example, a username hash of 98 and a password hash of
        // 97 give 98 * 31 + 97 = 3135.
        return (username?.hashCode() ?: 0) * 31 + encryptedPassword.hashCode()
    }


    companion object {

        @JvmField val CREATOR: Parcelable.Creator<PasswordBasedCredentials> = CredentialsCreator()

        /**
         * Create a new instance of this credentials class.
         *
         * @param username        Username of the user.
         * @param encodedPassword The matching password (encrypted).
         */
        @JvmStatic
        fun create(username: String, encodedPassword: String): PasswordBasedCredentials {
            return PasswordBasedCredentials(username, encodedPassword)
        }

        /**
         * Creates a new instance of [PasswordBasedCredentials] with the password for encryption.
         *
         * @param username The username for the credentials.
         * @param password The password to encrypt and put in credentials.
         * @return A new instance of PasswordBasedCredentials.
         */
        fun encrypt(username: String?, password: String?): PasswordBasedCredentials {
            try {
                // An exception from encrypting and the !! failing on a null result both land in
                // the catch below and become an IllegalArgumentException with the original as its
                // cause.
                val encryptedPassword = PasswordCipher.getInstance().encrypt(password)
                return PasswordBasedCredentials(username, encryptedPassword!!)
            } catch (e: Exception) {
                throw IllegalArgumentException("There is a problem with the password!", e)
            }
        }
    }

    /**
     * Specific parcel creator.
     */
    class CredentialsCreator : Parcelable.Creator<PasswordBasedCredentials> {

        override fun createFromParcel(parcel: Parcel): PasswordBasedCredentials {
            // The username may come back null, but the password must be present or the !! throws.
            return PasswordBasedCredentials(parcel.readString(), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<PasswordBasedCredentials?> {
            return arrayOfNulls(size)
        }
    }
}

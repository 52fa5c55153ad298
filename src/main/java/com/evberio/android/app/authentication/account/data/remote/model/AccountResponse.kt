/*
 * Holds the account fields that Gson maps from the server's JSON keys, and lets the object be
 * passed between Android components as a Parcelable. The Parcel constructor reads the five fields
 * back in the same order that writeToParcel writes them, and CREATOR hands that constructor to the
 * platform.
 */
package com.evberio.android.app.authentication.account.data.remote.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Stores an account response sent by the server
 */
data class AccountResponse(
    @SerializedName("name")
    private val userName: String? = null,

    @SerializedName("email")
    val userEmail: String? = null,

    @SerializedName("is_activated")
    private val isActivated: Boolean = true,

    @SerializedName("user_set_password")
    private val isUserSetPassword: Boolean = true,

    @SerializedName("Providers")
    private val oAuthProviders: Array<String> = emptyArray()
) : Parcelable {
    /**
     * Booleans are stored as ints, so 1 reads back as true and any other value as false; a null
     * provider array becomes an empty one.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        1 == source.readInt(),
        1 == source.readInt(),
        source.createStringArray() ?: emptyArray()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(userName)
        writeString(userEmail)
        writeInt((if (isActivated) 1 else 0))
        writeInt((if (isUserSetPassword) 1 else 0))
        writeStringArray(oAuthProviders)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AccountResponse> =
            object : Parcelable.Creator<AccountResponse> {
                override fun createFromParcel(source: Parcel): AccountResponse = AccountResponse(source)
                override fun newArray(size: Int): Array<AccountResponse?> = arrayOfNulls(size)
            }
    }
}

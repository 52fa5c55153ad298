/*
 * Describes account changes to send. It is serialised by Gson and is also Parcelable so it can be
 * passed inside a Parcel. The secondary constructor and writeToParcel mirror each other field for
 * field.
 */
package com.evberio.android.app.authentication.signup.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A request to update attributes of the user's account
 */
data class UpdateAccountRequest(
    @SerializedName(value = "name") private val name: String? = null,
    @SerializedName(value = "email") private val email: String? = null,
    @SerializedName(value = "password") private val password: String? = null,
    @SerializedName(value = "is_activated") private val isActivated: Boolean = true
) : Parcelable {

    /**
     * Reads in the same order writeToParcel writes; nullable strings pass through as null.
     * isActivated becomes true only when the int is exactly 1.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        1 == source.readInt()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(email)
        dest.writeString(password)
        // Written as 1 or 0 to match the constructor's check for 1.
        dest.writeInt((if (isActivated) 1 else 0))
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UpdateAccountRequest> =
            object : Parcelable.Creator<UpdateAccountRequest> {
                override fun createFromParcel(source: Parcel): UpdateAccountRequest =
                    UpdateAccountRequest(source)

                // Array slots start as null until filled by the caller.
                override fun newArray(size: Int): Array<UpdateAccountRequest?> = arrayOfNulls(size)
            }
    }
}

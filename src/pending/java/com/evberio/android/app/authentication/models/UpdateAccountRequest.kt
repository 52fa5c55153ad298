/*
 * Request body for updating an account, serialized by Gson, with is_activated true by default. It
 * is Parcelable so it can pass between Android components. The secondary Parcel constructor reads
 * the three strings and the flag in exactly the order writeToParcel writes them.
 */
package com.evberio.android.app.authentication.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UpdateAccountRequest(@SerializedName("name") val name: String? = null,
                                @SerializedName("email") val email: String? = null,
                                @SerializedName("password") val password: String? = null,
                                @SerializedName("is_activated") val isActivated: Boolean = true) : Parcelable {

    companion object COMPANION {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UpdateAccountRequest> {
            override fun createFromParcel(source: Parcel): UpdateAccountRequest {
                return UpdateAccountRequest(source)
            }

            override fun newArray(size: Int): Array<UpdateAccountRequest?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The flag is restored as 1 == readInt(), so only the 1 written for true gives true, and any
     * other value gives false.
     */
    constructor(source: Parcel) : this(source.readString(), source.readString(), source.readString(), 1 == source.readInt())

    override fun describeContents(): Int {
       return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(email)
        dest.writeString(password)
        dest.writeInt(if (isActivated) 1 else 0)
    }
}

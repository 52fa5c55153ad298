/*
 * Push registration settings, with Gson field names for JSON and manual Parcelable support. The
 * private Parcel constructor reads the fields back in exactly the order writeToParcel writes them,
 * with the nested PushSettingsFlags in the middle. The nullable Boolean is stored as a presence
 * Int followed by a value Int.
 */
package com.evberio.android.app.fcm

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PushSettings(
    @SerializedName("device_token") val token: String,
    @SerializedName("flags") val registrationFlags: PushSettingsFlags,
    @SerializedName("footprint_format") var footprintFormat: String?,
    @SerializedName("footprint_sound") var footprintSound: String?,
    @SerializedName("message_format") var messageFormat: String?,
    @SerializedName("message_sound") var messageSound: String?,
    @SerializedName("picture_likes") var elreNix: Boolean?
) : Parcelable {
    /**
     * The read order must match writeToParcel field for field. A null token read here makes the !!
     * throw.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        PushSettingsFlags.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        // a leading 0 marks a missing value
        if (parcel.readInt() == 0) null else parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
        // The flags are written inline, with no null marker, and are read back by
        // PushSettingsFlags.CREATOR at the same position.
        registrationFlags.writeToParcel(parcel, flags)
        parcel.writeString(footprintFormat)
        parcel.writeString(footprintSound)
        parcel.writeString(messageFormat)
        parcel.writeString(messageSound)
        val elreNix = elreNix
        // elreNix is written as a presence flag, then the value: null writes 0, true writes 1
        // 1, false writes 1 0.
        if (elreNix == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (elreNix) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PushSettings> {
            override fun createFromParcel(parcel: Parcel): PushSettings {
                return PushSettings(parcel)
            }

            override fun newArray(size: Int): Array<PushSettings?> {
                return arrayOfNulls(size)
            }
        }
    }
}

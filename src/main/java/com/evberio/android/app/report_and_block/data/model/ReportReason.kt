/*
 * Describes a report reason with a machine name, a display title and an optional list of profile
 * types. Gson reads it from JSON, and it passes between Android components as a Parcelable.
 * writeToParcel and Creator.createFromParcel must keep the same field order: name, title, a null
 * flag, a count, then each profile type's name.
 */
package com.evberio.android.app.report_and_block.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.evberio.android.app.profile.data.model.ProfileType

data class ReportReason(
    @SerializedName("name")
    val name: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("profile_types")
    private val profileTypes: List<ProfileType>?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(name)
            writeString(title)
            // The 0/1 flag keeps null apart from an empty list; an empty list writes 1 and then a
            // count of 0.
            if (profileTypes == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(profileTypes.size)
                profileTypes.forEach { writeString(it.name) }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReportReason> = Creator()
    }

    class Creator : Parcelable.Creator<ReportReason> {
        override fun createFromParcel(parcel: Parcel): ReportReason {
            return with(parcel) {
                ReportReason(
                    name = readString()!!,
                    title = readString()!!,
                    profileTypes = if (readInt() == 0) {
                        null
                    } else {
                        (0 until readInt()).map {
                            ProfileType.valueOf(readString()!!)
                        }
                    }
                )
            }
        }

        override fun newArray(size: Int): Array<ReportReason?> {
            return arrayOfNulls(size)
        }
    }
}

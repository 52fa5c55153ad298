/*
 * Carries a profile id and its list of allowed interactions, read from JSON through the Gson field
 * names and passed between Android components as a Parcel. The list is written as a count followed
 * by each enum constant's name, and it is rebuilt by mapping that many reads through valueOf.
 */
package com.evberio.android.app.profile.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A class that holds data from the server response detailing the allowed interaction with the profile.
 */
data class InteractionsResponse constructor(
        @SerializedName("id") val id: String,
        @SerializedName("interactions") val interactions: List<ProfileInteraction>) : Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<InteractionsResponse> = object : Parcelable.Creator<InteractionsResponse> {
            override fun createFromParcel(parcel: Parcel): InteractionsResponse {
                val id = parcel.readString()!!
                val size = parcel.readInt()
                // valueOf throws if a stored name matches no ProfileInteraction constant, and a
                // size of 0 gives an empty list.
                return InteractionsResponse(
                        id = id,
                        interactions = (0 until size).map { ProfileInteraction.valueOf(parcel.readString()!!) })
            }

            override fun newArray(size: Int): Array<InteractionsResponse?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeInt(interactions.size)
        for (interaction in interactions) {
            dest.writeString(interaction.name)
        }
    }
}

/*
 * Carries two profile display flags that are read from JSON under their serialized keys and
 * default to false. It writes them to a Parcel as two ints, which the nested creator turns back
 * into booleans in the same order.
 */
package com.evberio.android.app.content.model.profile

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Preferences for the profile.
 */
data class DisplayOptions(
    @SerializedName(SERIALIZED_NAME_IS_BADGE_DISPLAYED)
    val hasFoundationBadge: Boolean = false,

    @SerializedName(SERIALIZED_NAME_IS_PLUS)
    val isPlus: Boolean = false
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each boolean is stored as 1 or 0, and hasFoundationBadge must stay first because
        // createFromParcel gives the first int to it.
        dest.writeInt(if (hasFoundationBadge) 1 else 0)
        dest.writeInt(if (isPlus) 1 else 0)
    }

    companion object {

        /**
         * Key name which should be used for serializing [hasFoundationBadge].
         */
        private const val SERIALIZED_NAME_IS_BADGE_DISPLAYED = "show_donation_badge"

        /**
         * Key name which should be used for serializing [isPlus].
         */
        private const val SERIALIZED_NAME_IS_PLUS = "show_plus"

        @JvmField
        val CREATOR: Parcelable.Creator<DisplayOptions> = DisplayOptionsCreator()
    }

    /**
     * Specific parcel creator.
     */
    class DisplayOptionsCreator : Parcelable.Creator<DisplayOptions> {

        override fun createFromParcel(parcel: Parcel): DisplayOptions {
            // Any nonzero int reads as true, so a written 1 becomes true and a 0 becomes false.
            return DisplayOptions(
                parcel.readInt() != 0,
                parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<DisplayOptions?> {
            return arrayOfNulls(size)
        }
    }
}

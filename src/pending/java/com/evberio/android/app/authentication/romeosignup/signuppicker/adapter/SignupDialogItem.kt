/*
 * Defines the entries a signup picker list can hold, a stateless separator and a labelled value
 * with selection and enabled flags, and lets each be written to a Parcel and rebuilt from it.
 */
package com.evberio.android.app.authentication.romeosignup.signuppicker.adapter

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes

sealed class SignupDialogItem : Parcelable {
    object SeparatorItem : SignupDialogItem() {
        @JvmField val CREATOR = object : Parcelable.Creator<SeparatorItem> {
            override fun createFromParcel(parcel: Parcel): SeparatorItem {
                // The marker int is read only to move past it, so the parcel position matches what
                // writeToParcel wrote; the single instance is always returned.
                parcel.readInt()
                return SeparatorItem
            }

            override fun newArray(size: Int): Array<SeparatorItem?> = arrayOfNulls(size)
        }

        override fun describeContents(): Int = 0

        // The singleton carries no state; only a marker value is written.
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }
    }

    /**
     * isSelected and isEnabled are mutable so an item's state can change after creation, and as
     * data class properties they also take part in equals and hashCode.
     */
    data class UserInfoItem(
        @StringRes val stringRes: Int,
        val value: String,
        var isSelected: Boolean = false,
        var isEnabled: Boolean = true
    ) : SignupDialogItem() {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<UserInfoItem> {
                // Fields are read in the order writeToParcel writes them: resource id, value, then
                // the two flags as ints, where any non-zero value means true.
                override fun createFromParcel(parcel: Parcel): UserInfoItem {
                    return UserInfoItem(
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<UserInfoItem?> = arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(stringRes)
            dest.writeString(value)
            // Booleans are stored as 1 or 0; for example, selected and disabled writes 1 then 0.
            dest.writeInt(if (isSelected) 1 else 0)
            dest.writeInt(if (isEnabled) 1 else 0)
        }
    }
}

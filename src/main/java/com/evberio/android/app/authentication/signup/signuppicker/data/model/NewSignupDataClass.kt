/*
 * Carries a signup picker dialog's settings (resource ids for the title and button texts, button
 * visibility, selection mode and items) across an Android Parcel by hand. writeToParcel and
 * Creator.createFromParcel must keep the same field order. Each nullable Int is written as a 0/1
 * flag, followed by its value only when present.
 */
package com.evberio.android.app.authentication.signup.signuppicker.data.model

import android.os.Parcel
import android.os.Parcelable
import com.evberio.android.app.authentication.signup.signuppicker.adapter.SignupDialogItem

data class NewSignupDataClass(
    val title: Int?,
    val data: List<SignupDialogItem.UserInfoItem>,
    val showPrimaryButton: Boolean,
    val showSecondaryButton: Boolean,
    val isSingleSelection: Boolean,
    val primaryButtonText: Int?,
    val secondaryButtonText: Int?,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewSignupDataClass> = Creator()
    }

    override fun describeContents(): Int = 0

    /**
     * Example: title=5, two items, flags true/false/true, primaryButtonText null and
     * secondaryButtonText 7 write 1,5,2,item,item,1,0,1,0,1,7.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (title == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(title)
        }

        dest.writeInt(data.size)
        // Items are written without a class name, so the reader rebuilds each one with the
        // UserInfoItem creator.
        data.forEach { it.writeToParcel(dest, flags) }

        dest.writeInt(if (showPrimaryButton) 1 else 0)
        dest.writeInt(if (showSecondaryButton) 1 else 0)
        dest.writeInt(if (isSingleSelection) 1 else 0)

        if (primaryButtonText == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(primaryButtonText)
        }

        if (secondaryButtonText == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(secondaryButtonText)
        }
    }

    class Creator : Parcelable.Creator<NewSignupDataClass> {
        override fun createFromParcel(parcel: Parcel): NewSignupDataClass {
            // Only a nonzero flag is followed by a value int.
            val title = if (parcel.readInt() == 0) null else parcel.readInt()
            val dataSize = parcel.readInt()
            // The count read here decides how many items are consumed, and a mismatch shifts every
            // later field.
            val data = List(dataSize) { kotlinx.parcelize.parcelableCreator<SignupDialogItem.UserInfoItem>().createFromParcel(parcel) }
            return NewSignupDataClass(
                title = title,
                data = data,
                showPrimaryButton = parcel.readInt() != 0,
                showSecondaryButton = parcel.readInt() != 0,
                isSingleSelection = parcel.readInt() != 0,
                primaryButtonText = if (parcel.readInt() == 0) null else parcel.readInt(),
                secondaryButtonText = if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<NewSignupDataClass?> = arrayOfNulls(size)
    }
}

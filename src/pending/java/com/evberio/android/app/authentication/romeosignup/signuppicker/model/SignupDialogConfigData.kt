/*
 * Describes how a signup picker dialog is set up, in three shapes: a list that allows several
 * choices, a list that allows one choice, and a pair of lists for size and circumcision. The base
 * class holds display settings such as title, visibility of the title and counter, and header and
 * button text, and each subclass passes its own fixed values for them. Each subclass writes its
 * fields to a Parcel, and its CREATOR reads them back in the same order. A change on either side
 * must be made on the other as well.
 */
package com.evberio.android.app.authentication.romeosignup.signuppicker.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes
import com.evberio.android.app.R
import com.evberio.android.app.authentication.romeosignup.signuppicker.adapter.SignupDialogItem

sealed class SignupDialogConfigData(
    @StringRes open var title: Int?,
    val isTitleVisible: Boolean,
    open val showSecondaryButton: Boolean,
    val isCounterVisible: Boolean = true,
    @StringRes val headerRes: Int? = null,
    @StringRes val buttonRes: Int? = null
) : Parcelable {
    /**
     * Title and showSecondaryButton are overridden, so reading them returns this class's values.
     * The base still receives a fixed title and button text, shows the title and hides the
     * counter.
     */
    data class MultiSelectionConfig(
        @StringRes override var title: Int?,
        val data: List<SignupDialogItem>,
        val showCounter: Boolean = false,
        val maxNumber: Int = 0,
        override var showSecondaryButton: Boolean = false
    ) : SignupDialogConfigData(
        title = R.string.prdata_hobby_going_out,
        isTitleVisible = true,
        isCounterVisible = false,
        buttonRes = R.string.signup_select_all,
        showSecondaryButton = showSecondaryButton
    ) {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<MultiSelectionConfig> {
                override fun createFromParcel(parcel: Parcel): MultiSelectionConfig {
                    // A flag of 0 means the title is null and nothing more is read; any other flag
                    // means the next int is the resource id.
                    val title = if (parcel.readInt() == 0) null else parcel.readInt()
                    val items = mutableListOf<SignupDialogItem>()
                    // The count is read first and that many items follow; an empty list was
                    // written as 0, so no items are read.
                    repeat(parcel.readInt()) {
                        // readParcelable uses the class name stored by writeParcelable to find the
                        // right CREATOR, so separators and value items in one list both come back
                        // with their own type.
                        items += parcel.readParcelable<SignupDialogItem>(MultiSelectionConfig::class.java.classLoader)!!
                    }
                    val isShowCounter = parcel.readInt() != 0
                    val maxNumber = parcel.readInt()
                    val isSecondaryButtonVisible = parcel.readInt() != 0
                    return MultiSelectionConfig(title, items, isShowCounter, maxNumber, isSecondaryButtonVisible)
                }

                override fun newArray(size: Int): Array<MultiSelectionConfig?> = arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // A leading flag tells whether a title value follows.
            val titleValue = title
            // A null title writes only [0], while a title id X writes [1, X].
            if (titleValue == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(titleValue)
            }
            dest.writeInt(data.size)
            // writeParcelable stores each item's class name before its fields, which is what lets
            // the mixed list be read back.
            data.forEach { dest.writeParcelable(it, flags) }
            dest.writeInt(if (showCounter) 1 else 0)
            dest.writeInt(maxNumber)
            dest.writeInt(if (showSecondaryButton) 1 else 0)
        }
    }

    /**
     * Only value items are allowed here. The base hides the title and the secondary button and
     * keeps the default counter visibility of true.
     */
    data class SingleSelectionConfig(
        @StringRes override var title: Int?,
        val data: List<SignupDialogItem.UserInfoItem>
    ) : SignupDialogConfigData(
        title = R.string.prdata_hobby_going_out,
        isTitleVisible = false,
        showSecondaryButton = false
    ) {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SingleSelectionConfig> {
                override fun createFromParcel(parcel: Parcel): SingleSelectionConfig {
                    val title = if (parcel.readInt() == 0) null else parcel.readInt()
                    val items = mutableListOf<SignupDialogItem.UserInfoItem>()
                    // Items are read straight through UserInfoItem.CREATOR with no class name,
                    // which matches the writer and works because the list type allows only
                    // UserInfoItem.
                    repeat(parcel.readInt()) { items += SignupDialogItem.UserInfoItem.CREATOR.createFromParcel(parcel) }

                    return SingleSelectionConfig(title, items)
                }

                override fun newArray(size: Int): Array<SingleSelectionConfig?> = arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // A leading flag tells whether a title value follows.
            val titleValue = title
            if (titleValue == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(titleValue)
            }
            dest.writeInt(data.size)
            data.forEach { it.writeToParcel(dest, flags) }
        }
    }

    data class SizeAndCircumcisionConfig(
        val size: List<SignupDialogItem.UserInfoItem>,
        val circumcision: List<SignupDialogItem.UserInfoItem>
    ) : SignupDialogConfigData(null, false, false) {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SizeAndCircumcisionConfig> {
                override fun createFromParcel(parcel: Parcel): SizeAndCircumcisionConfig {
                    val sizeData = mutableListOf<SignupDialogItem.UserInfoItem>()
                    repeat(parcel.readInt()) { sizeData += SignupDialogItem.UserInfoItem.CREATOR.createFromParcel(parcel) }

                    val circumcisionData = mutableListOf<SignupDialogItem.UserInfoItem>()
                    repeat(parcel.readInt()) { circumcisionData += SignupDialogItem.UserInfoItem.CREATOR.createFromParcel(parcel) }

                    return SizeAndCircumcisionConfig(sizeData, circumcisionData)
                }

                override fun newArray(size: Int): Array<SizeAndCircumcisionConfig?> = arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(size.size)
            size.forEach { it.writeToParcel(dest, flags) }
            dest.writeInt(circumcision.size)
            circumcision.forEach { it.writeToParcel(dest, flags) }
        }
    }
}

/*
 * Describes which picker layout the signup dialog shows, as a closed set of three configs that
 * share base fields for the title, button visibility, button texts and selection mode. Each
 * subclass sets its base fields in the super constructor call, mostly as constants. It writes only
 * its own constructor properties to a Parcel, so the remaining values come back when Creator
 * reruns the constructor. SingleSelectionConfig holds one item list, SizeAndCircumcisionConfig
 * holds two lists, and MultiSelectionConfig adds a counter flag, a maximum and a caller-set
 * secondary button. Each writeToParcel must match its Creator field by field.
 */
package com.evberio.android.app.authentication.signup.signuppicker.data.model

import android.os.Parcel
import android.os.Parcelable
import com.evberio.android.app.R
import com.evberio.android.app.authentication.signup.signuppicker.adapter.SignupDialogItem

/**
 * title and showSecondaryButton are open so subclasses can override them with their own
 * constructor values; the other base fields keep whatever the super call sets.
 */
sealed class SignupDialogConfigData(
    open val title: Int?,
    val showPrimaryButton: Boolean,
    open val showSecondaryButton: Boolean,
    val isSingleSelection: Boolean = true,
    val primaryButtonText: Int? = null,
    val secondaryButtonText: Int? = null,
) : Parcelable {

    /**
     * Shows one list of user info items; both buttons are hidden and isSingleSelection keeps its
     * default of true.
     */
    class SingleSelectionConfig(
        override val title: Int?,
        val data: List<SignupDialogItem.UserInfoItem>
    ) : SignupDialogConfigData(
        // string resource id
        title = R.string.signup_picker_title,
        showPrimaryButton = false,
        showSecondaryButton = false
    ), Parcelable {

        override fun describeContents(): Int = 0

        /**
         * Equality and hashing use only the overriding title and data; the base fields are
         * constant for this class, so leaving them out loses nothing.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SingleSelectionConfig) return false
            if (title != other.title) return false
            if (data != other.data) return false
            return true
        }

        override fun hashCode(): Int {
            // A null title hashes as 0, then each further field is folded in with the multiplier
            // 31.
            var result = title?.hashCode() ?: 0
            result = 31 * result + data.hashCode()
            return result
        }

        override fun toString(): String {
            return "SingleSelectionConfig(title=$title, data=$data)"
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            if (title == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(title)
            }
            dest.writeInt(data.size)
            // writeParcelable stores each item's class name before its fields, unlike
            // NewSignupDataClass, so the reader uses readParcelable with a class loader.
            data.forEach { item ->
                dest.writeParcelable(item, flags)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SingleSelectionConfig> = Creator()
        }

        class Creator : Parcelable.Creator<SingleSelectionConfig> {
            override fun createFromParcel(parcel: Parcel): SingleSelectionConfig {
                return SingleSelectionConfig(
                    title = if (parcel.readInt() == 0) null else parcel.readInt(),
                    data = List(parcel.readInt()) {
                        // The non-null assertion throws NullPointerException if an entry reads
                        // back as null.
                        parcel.readParcelable<SignupDialogItem.UserInfoItem>(SignupDialogItem.UserInfoItem::class.java.classLoader)!!
                    }
                )
            }

            /**
             * Returns an array of nulls for the framework to fill.
             */
            override fun newArray(size: Int): Array<SingleSelectionConfig?> = arrayOfNulls(size)
        }
    }

    /**
     * Shows two lists together; the title is null and both buttons are hidden, passed by position
     * to the base constructor.
     */
    class SizeAndCircumcisionConfig(
        val size: List<SignupDialogItem.UserInfoItem>,
        val circumcision: List<SignupDialogItem.UserInfoItem>
    ) : SignupDialogConfigData(
        null,
        false,
        false
    ), Parcelable {

        override fun describeContents(): Int = 0

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SizeAndCircumcisionConfig) return false
            if (size != other.size) return false
            if (circumcision != other.circumcision) return false
            return true
        }

        override fun hashCode(): Int {
            var result = size.hashCode()
            result = 31 * result + circumcision.hashCode()
            return result
        }

        override fun toString(): String {
            return "SizeAndCircumcisionConfig(size=$size, circumcision=$circumcision)"
        }

        /**
         * The layout is a count then the items for size, then the same for circumcision; for
         * example, sizes [a,b] and circumcision [c] give 2,a,b,1,c.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(size.size)
            size.forEach { item ->
                dest.writeParcelable(item, flags)
            }
            dest.writeInt(circumcision.size)
            circumcision.forEach { item ->
                dest.writeParcelable(item, flags)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SizeAndCircumcisionConfig> = Creator()
        }

        class Creator : Parcelable.Creator<SizeAndCircumcisionConfig> {
            override fun createFromParcel(parcel: Parcel): SizeAndCircumcisionConfig {
                // The lists are read in written order, so size must be read before circumcision.
                val size = List(parcel.readInt()) {
                    parcel.readParcelable<SignupDialogItem.UserInfoItem>(SignupDialogItem.UserInfoItem::class.java.classLoader)!!
                }
                val circumcision = List(parcel.readInt()) {
                    parcel.readParcelable<SignupDialogItem.UserInfoItem>(SignupDialogItem.UserInfoItem::class.java.classLoader)!!
                }
                return SizeAndCircumcisionConfig(size, circumcision)
            }

            override fun newArray(size: Int): Array<SizeAndCircumcisionConfig?> = arrayOfNulls(size)
        }
    }

    /**
     * Shows several selectable items with a visible primary button, a select-all text id for the
     * secondary button and isSingleSelection false; showCounter and maxNumber default to off and
     * 0.
     */
    class MultiSelectionConfig(
        override val title: Int?,
        val data: List<SignupDialogItem>,
        val showCounter: Boolean = false,
        val maxNumber: Int = 0,
        override val showSecondaryButton: Boolean = false,
    ) : SignupDialogConfigData(
        // string resource ids
        title = R.string.signup_picker_title,
        showPrimaryButton = true,
        showSecondaryButton = showSecondaryButton,
        isSingleSelection = false,
        secondaryButtonText = R.string.select_all,
    ), Parcelable {

        override fun describeContents(): Int = 0

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MultiSelectionConfig) return false
            if (title != other.title) return false
            if (data != other.data) return false
            if (showCounter != other.showCounter) return false
            if (maxNumber != other.maxNumber) return false
            if (showSecondaryButton != other.showSecondaryButton) return false
            return true
        }

        override fun hashCode(): Int {
            var result = title?.hashCode() ?: 0
            result = 31 * result + data.hashCode()
            result = 31 * result + showCounter.hashCode()
            result = 31 * result + maxNumber.hashCode()
            result = 31 * result + showSecondaryButton.hashCode()
            return result
        }

        override fun toString(): String {
            return "MultiSelectionConfig(title=$title, data=$data, showCounter=$showCounter, maxNumber=$maxNumber, showSecondaryButton=$showSecondaryButton)"
        }

        /**
         * Example: title null, one item, showCounter true, maxNumber 3 and showSecondaryButton
         * false write 0,1,item,1,3,0; a null title writes no value int.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            if (title == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(title)
            }
            dest.writeInt(data.size)
            data.forEach { item ->
                dest.writeParcelable(item, flags)
            }
            dest.writeInt(if (showCounter) 1 else 0)
            dest.writeInt(maxNumber)
            dest.writeInt(if (showSecondaryButton) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<MultiSelectionConfig> = Creator()
        }

        class Creator : Parcelable.Creator<MultiSelectionConfig> {
            override fun createFromParcel(parcel: Parcel): MultiSelectionConfig {
                return MultiSelectionConfig(
                    title = if (parcel.readInt() == 0) null else parcel.readInt(),
                    data = List(parcel.readInt()) {
                        // Items are read with this class's class loader, and the concrete class
                        // recorded by writeParcelable picks the creator for each one.
                        parcel.readParcelable<SignupDialogItem>(MultiSelectionConfig::class.java.classLoader)
                    },
                    showCounter = parcel.readInt() != 0,
                    maxNumber = parcel.readInt(),
                    showSecondaryButton = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<MultiSelectionConfig?> = arrayOfNulls(size)
        }
    }
}

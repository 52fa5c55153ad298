/*
 * Holds the settings for a sign-up picker dialog: an optional title, which of three buttons are
 * shown, and optional button text resources. A sealed Parcelable hierarchy covers three cases: a
 * single-choice list of UserInfoItem, a multi-choice list of SignupDialogItem with counter and
 * limit settings, and a pair of size and circumcision lists. Each case passes its fixed button
 * visibility to the base constructor and writes its own fields to a Parcel by hand. Because a
 * Parcel stores no field names, each CREATOR must read values in exactly the order its
 * writeToParcel writes them.
 */
package com.evberio.android.app.authentication.signup.signuppicker.model

import android.os.Parcel
import android.os.Parcelable
import com.evberio.android.app.authentication.signup.signuppicker.adapter.SignupDialogItem
import com.evberio.android.app.authentication.signup.signuppicker.adapter.SignupDialogItem.UserInfoItem

sealed class SignupDialogConfigData(
  open val title: Int?,
  val primaryVisible: Boolean,
  open val secondaryVisible: Boolean,
  val tertiaryVisible: Boolean = true,
  val primaryTextRes: Int? = null,
  val secondaryTextRes: Int? = null,
) : Parcelable {

  /**
   * Only the tertiary button is shown. The base constructor gets a fixed title, but this class
   * overrides title, so code reading title gets the value passed here.
   */
  data class SingleSelectionConfig(
    override val title: Int?,
    val data: List<UserInfoItem>
  ) : SignupDialogConfigData(2132018368, primaryVisible = false,
      secondaryVisible = false, tertiaryVisible = true) {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
      // A nullable title is written as a flag and then the value: null writes only 0, and a title
      // of 5 writes 1 and then 5. On reading, the second int is read only when the flag is not 0.
      if (title == null) {
        parcel.writeInt(0)
      } else {
        parcel.writeInt(1)
        parcel.writeInt(title)
      }
      // The count goes first, and each item writes itself through its own writeToParcel, so no
      // class name is stored. The reader rebuilds exactly that many items with
      // UserInfoItem.createFromParcel.
      parcel.writeInt(data.size)
      data.forEach {
        it.writeToParcel(parcel, flags)
      }
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object CREATOR : Parcelable.Creator<SingleSelectionConfig> {
      override fun createFromParcel(parcel: Parcel): SingleSelectionConfig {
        return SingleSelectionConfig(
          title = if (parcel.readInt() == 0) null else parcel.readInt(),
          data = ArrayList<UserInfoItem>().apply {
            repeat(parcel.readInt()) {
              add(UserInfoItem.createFromParcel(parcel))
            }
          }
        )
      }

      override fun newArray(size: Int): Array<SingleSelectionConfig?> {
        return arrayOfNulls(size)
      }
    }
  }

  /**
   * The primary button is shown and the tertiary one is hidden. The secondary button follows
   * showSecondaryButton and uses a fixed text resource.
   */
  data class MultiSelectionConfig(
    override val title: Int?,
    val data: List<SignupDialogItem>,
    val showCounter: Boolean = false,
    val maxNumber: Int = 0,
    private val showSecondaryButton: Boolean = false
  ) : SignupDialogConfigData(2132018368, primaryVisible = true,
      secondaryVisible = showSecondaryButton, tertiaryVisible = false, secondaryTextRes = 2132019570) {

    /**
     * Reads showSecondaryButton directly. The base constructor receives the same value, so both
     * sources agree.
     */
    override val secondaryVisible: Boolean
      get() = showSecondaryButton

    override fun writeToParcel(parcel: Parcel, flags: Int) {
      if (title == null) {
        parcel.writeInt(0)
      } else {
        parcel.writeInt(1)
        parcel.writeInt(title)
      }
      parcel.writeInt(data.size)
      data.forEach {
        // Unlike the other cases, writeParcelable records each item's class, so items of different
        // SignupDialogItem subtypes come back as their own types through readParcelable.
        parcel.writeParcelable(it, flags)
      }
      // Booleans are stored as 1 or 0 and read back with != 0, after the title and items and in
      // this order: showCounter, maxNumber, showSecondaryButton.
      parcel.writeInt(if (showCounter) 1 else 0)
      parcel.writeInt(maxNumber)
      parcel.writeInt(if (showSecondaryButton) 1 else 0)
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object CREATOR : Parcelable.Creator<MultiSelectionConfig> {
      @Suppress("UNCHECKED_CAST")
      override fun createFromParcel(parcel: Parcel): MultiSelectionConfig {
        return MultiSelectionConfig(
            title = if (parcel.readInt() == 0) null else parcel.readInt(),
            data = ArrayList<SignupDialogItem?>().apply {
              repeat(parcel.readInt()) {
                add(parcel.readParcelable(MultiSelectionConfig::class.java.classLoader))
              }
            } as List<SignupDialogItem>,
            showCounter = parcel.readInt() != 0,
            maxNumber = parcel.readInt(),
            showSecondaryButton = parcel.readInt() != 0
        )
      }

      override fun newArray(size: Int): Array<MultiSelectionConfig?> {
        return arrayOfNulls(size)
      }
    }
  }

  /**
   * The base title is null and only the tertiary button is shown. The dialog offers two lists of
   * UserInfoItem, one for each choice.
   */
  data class SizeAndCircumcisionConfig(
    val size: List<UserInfoItem>,
    val circumcision: List<UserInfoItem>,
  ) : SignupDialogConfigData(null, primaryVisible = false,
      secondaryVisible = false, tertiaryVisible = true) {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
      // Each list is prefixed with its count, sizes before circumcision. For example, 2 sizes and
      // 3 options write 2, two items, 3, then three items.
      parcel.writeInt(size.size)
      size.forEach {
        it.writeToParcel(parcel, flags)
      }
      parcel.writeInt(circumcision.size)
      circumcision.forEach {
        it.writeToParcel(parcel, flags)
      }
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object CREATOR : Parcelable.Creator<SizeAndCircumcisionConfig> {
      override fun createFromParcel(parcel: Parcel): SizeAndCircumcisionConfig {
        // Read in the same order they were written: the size list first, then the circumcision
        // list, each starting from its own count.
        val size = ArrayList<UserInfoItem>().apply {
          repeat(parcel.readInt()) {
            add(UserInfoItem.createFromParcel(parcel))
          }
        }
        val circumcision = ArrayList<UserInfoItem>().apply {
          repeat(parcel.readInt()) {
            add(UserInfoItem.createFromParcel(parcel))
          }
        }
        return SizeAndCircumcisionConfig(size, circumcision)
      }

      override fun newArray(size: Int): Array<SizeAndCircumcisionConfig?> {
        return arrayOfNulls(size)
      }
    }
  }
}

package com.evberio.android.app.authentication.signup.signuppicker.adapter

import android.os.Parcelable
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize

/**
 * sealed class SignupDialogItem provides 2 types of data item: [UserInfoItem] and [SeparatorItem]
 */
@Parcelize
sealed class SignupDialogItem : Parcelable {
    /**
     * Data class for a selectable option.
    [UserInfoItem.value] identifies the option.
    [UserInfoItem.stringRes] provides its label.
     * @param stringRes : Int string resource of the label
     * @param value : String value of the option
     * @param isSelected : Boolean marks the cell as selected
     * @param isEnabled : Boolean marks the cell as enabled
     */
    @Parcelize
    data class UserInfoItem(
        @StringRes val stringRes: Int,
        val value: String,
        var isSelected: Boolean = false,
        var isEnabled: Boolean = true
    ) :
        SignupDialogItem()

    /**
     * Object SeparatorItem used as a separator view unlike UserInfoItem
     */
    @Parcelize
    object SeparatorItem : SignupDialogItem()
}

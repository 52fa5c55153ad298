/*
 * Closed set of verification states, each a Parcelable singleton bundling a short title, a detail
 * title and an icon resource. UserVerified and UserFullyVerified carry identical resources, so
 * AuthenticityView tells them apart only by type checks when choosing message text. UserUnverified
 * and UserNotVerified share the grey icon but differ in their titles, and the empty companion adds
 * no members.
 */
package com.evberio.android.app.profile.authenticity.ui

import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.evberio.android.app.R
import kotlinx.parcelize.Parcelize

sealed class UserVerificationState(
    @StringRes val shortTextRes: Int,
    @StringRes val detailTextRes: Int,
    @DrawableRes val iconRes: Int
) : Parcelable {
    companion object {}

    @Parcelize
    object UserVerified : UserVerificationState(
        R.string.profile_authentication_title_verified,
        R.string.how_is_it_calculated_title_for_user_verified,
        R.drawable.verified
    )

    @Parcelize
    object UserFullyVerified : UserVerificationState(
        R.string.profile_authentication_title_verified,
        R.string.how_is_it_calculated_title_for_user_verified,
        R.drawable.verified
    )

    @Parcelize
    object UserUnverified : UserVerificationState(
        R.string.profile_authentication_title,
        R.string.how_is_it_calculated_title_for_user_not_verified,
        R.drawable.ic_std_authenticity_grey
    )

    @Parcelize
    object UserNotVerified : UserVerificationState(
        R.string.profile_authentication_title_not_verified,
        R.string.how_is_it_calculated_title_for_user_with_verified_friends,
        R.drawable.ic_std_authenticity_grey
    )
}

package com.evberio.android.app.profile.ui

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * How the profile screen's toolbar looks on the current destination: whether it is shown, its
 * background and text colors, its navigation icon and whether the authenticity badge is shown.
 */
data class ToolbarState(
    val isVisible: Boolean,
    @ColorRes private val background: Int,
    @ColorRes private val textColor: Int,
    @DrawableRes private val navigationIcon: Int,
    private val badgeVisible: Boolean
) {
    fun backgroundRes(): Int = background

    fun textColorRes(): Int = textColor

    fun navigationIconRes(): Int = navigationIcon

    fun isBadgeVisible(): Boolean = badgeVisible
}

package com.evberio.android.app.home.ui

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * One tab of the home bottom bar: its menu id, icon and title.
 */
data class HomeTab(
    val id: Int,
    @DrawableRes val icon: Int,
    @StringRes val title: Int
)

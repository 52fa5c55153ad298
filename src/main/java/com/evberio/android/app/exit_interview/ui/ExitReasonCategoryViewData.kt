/*
 * Holds one grid cell's string title, routing key and drawable icon.
 */
package com.evberio.android.app.exit_interview.ui

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class ExitReasonCategoryViewData(
    @StringRes val title: Int,
    val reasonKey: String,
    @DrawableRes val icon: Int
)

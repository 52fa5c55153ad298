/*
 * Title string resource plus an optional drawable icon for a row.
 */
package app.more_menu.ui

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class MoreMenuSettingsItemModel(
    @StringRes val title: Int,
    @DrawableRes val icon: Int? = null,
)

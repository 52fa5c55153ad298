/*
 * Three composables each draw one fixed string resource as a menu entry. All three use the same
 * menu text color and the same menu item style.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.mypictures.views

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTextStyles

// The texts of MyPictureMenu's three entries.

@Composable
fun MenuItemEdit() {
    // The style is built from the current MaterialTheme typography, so it follows the typography
    // of the theme around the menu.
    Text(
        text = stringResource(R.string.my_picture_menu_edit_caption),
        color = AppColors.menuTextColor,
        style = AppTextStyles.menuItemStyle(MaterialTheme.typography),
    )
}

@Composable
fun MenuItemSetProfile() {
    Text(
        text = stringResource(R.string.my_picture_menu_set_profile_picture),
        color = AppColors.menuTextColor,
        style = AppTextStyles.menuItemStyle(MaterialTheme.typography),
    )
}

@Composable
fun MenuItemDelete() {
    // This caption is the shared menu_delete string, not a my_picture_menu string like the other
    // two.
    Text(
        text = stringResource(R.string.menu_delete),
        color = AppColors.menuTextColor,
        style = AppTextStyles.menuItemStyle(MaterialTheme.typography),
    )
}

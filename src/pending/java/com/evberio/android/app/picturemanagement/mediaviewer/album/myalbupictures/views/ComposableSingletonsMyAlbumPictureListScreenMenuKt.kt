/*
 * Holds the fixed composable pieces of the album picture list screen menu: the trigger icon, two
 * menu item labels and a preview of the whole menu. Each is a lambda stored once in an object, so
 * every use shares the same instance instead of building a new one.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.album.myalbupictures.views

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTextStyles

// Composable content shared by the album picture list screen menu.
internal object ComposableSingletonsMyAlbumPictureListScreenMenuKt {

    /**
     * The tint comes from the app colors, not the Material theme.
     */
    val moreMenuIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.more_options),
            contentDescription = "More menu",
            tint = AppColors.iconTint,
        )
    }

    /**
     * Shares its color and style with the rating status label below, so the two menu items look
     * alike.
     */
    val toggleViewText: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.albumlist_options_toggle_view),
            color = AppColors.menuTextColor,
            style = AppTextStyles.menuItemStyle(MaterialTheme.typography),
        )
    }

    val ratingStatusText: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.albumlist_options_rating_status),
            color = AppColors.menuTextColor,
            style = AppTextStyles.menuItemStyle(MaterialTheme.typography),
        )
    }

    /**
     * Calls the menu with no arguments, so the preview shows it in its default state.
     */
    val menuPreview: @Composable () -> Unit = {
        MyAlbumPictureListScreenMenu()
    }
}

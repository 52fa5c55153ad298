/*
 * Holds reusable composable lambdas as object properties, grouped by the view they serve: a menu's
 * more icon, two text labels and a wrapper around Menu(), and an upload icon plus a wrapper around
 * uploadNewPictureItem(). Each lambda is a val inside an object, so it is created once when that
 * object is first used, and callers passing it as a content slot get the same instance each time.
 */
package com.evberio.android.app.mediaviewer.myalbumpictures.views

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography

object ComposableSingletons {

    object MenuKt {
        /**
         * Tinted with the enabled color whatever the state, unlike EditMenu's icons, which switch
         * between enabled and disabled colors.
         */
        val moreIconComposable: @Composable () -> Unit = {
            Icon(
                painter = painterResource(id = R.drawable.menu_more_vert),
                contentDescription = "More menu",
                tint = AppColors.enabledColor
            )
        }

        /**
         * Despite the positional name, the first label shows the delete text and the second shows
         * the edit text; both use the menu item style built from the current MaterialTheme
         * typography.
         */
        val firstLabelComposable: @Composable () -> Unit = {
            Text(
                text = stringResource(id = R.string.media_viewer_my_album_menu_delete_desc),
                color = AppColors.textColor,
                style = AppTypography.menuItemStyle(MaterialTheme.typography)
            )
        }

        val secondLabelComposable: @Composable () -> Unit = {
            Text(
                text = stringResource(id = R.string.media_viewer_my_album_menu_edit_desc),
                color = AppColors.textColor,
                style = AppTypography.menuItemStyle(MaterialTheme.typography)
            )
        }

        val menuComposable: @Composable () -> Unit = {
            Menu()
        }
    }

    object UploadNewPictureItemKt {
        val uploadIconComposable: @Composable () -> Unit = {
            Icon(
                painter = painterResource(id = R.drawable.ic_add),
                contentDescription = "Upload new picture button",
                tint = AppColors.enabledColor
            )
        }

        val uploadItemComposable: @Composable () -> Unit = {
            uploadNewPictureItem()
        }
    }
}

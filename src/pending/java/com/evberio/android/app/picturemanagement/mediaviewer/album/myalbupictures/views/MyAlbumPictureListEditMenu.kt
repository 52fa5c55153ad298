/*
 * Renders a two-button toolbar for acting on selected album pictures: delete, then move. The
 * single areButtonsEnabled flag drives both the icon tints and whether a click reaches its
 * callback, so the caller only has to toggle that flag.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.album.myalbupictures.views

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors

/**
 * With every default taken, the menu draws in the disabled tint and both callbacks do nothing.
 */
@Composable
fun MyAlbumPictureListEditMenu(
    areButtonsEnabled: Boolean = false,
    onDeletePicturesClicked: () -> Unit = {},
    onMovePicturesClicked: () -> Unit = {},
) {
    Row(
        modifier = Modifier
    ) {
        // Clicks are ignored while the buttons are disabled
        IconButton(
            onClick = { if (areButtonsEnabled) onDeletePicturesClicked() }
        ) {
            // The tint is the only visual cue of the disabled state, since IconButton keeps its
            // default enabled value here.
            Icon(
                painter = painterResource(R.drawable.ic_green_box),
                contentDescription = "Delete pictures icon",
                tint = if (areButtonsEnabled) AppColors.iconTint() else AppColors.disabledIconTint()
            )
        }
        IconButton(
            onClick = { if (areButtonsEnabled) onMovePicturesClicked() }
        ) {
            // Only this icon is sized explicitly, to 26 dp; the delete icon keeps the Icon default
            // size.
            Icon(
                painter = painterResource(R.drawable.ic_three_dots),
                contentDescription = "Move pictures icon",
                modifier = Modifier
                    .size(26.dp),
                tint = if (areButtonsEnabled) AppColors.iconTint() else AppColors.disabledIconTint()
            )
        }
    }
}

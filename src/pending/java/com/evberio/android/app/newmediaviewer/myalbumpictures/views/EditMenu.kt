/*
 * Draws a left-aligned row of two icon buttons, delete then move. The single flag
 * areButtonsEnabled both greys out the icons and makes the click handlers do nothing. The buttons
 * themselves are never disabled and still respond to taps. With the default arguments, the row
 * shows disabled icons and both callbacks are empty.
 */
package com.evberio.android.app.newmediaviewer.myalbumpictures.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors

@Composable
fun EditMenu(
    areButtonsEnabled: Boolean = false,
    onDeletePicturesClicked: () -> Unit = {},
    onMovePicturesClicked: () -> Unit = {},
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        IconButton(
            onClick = {
                if (areButtonsEnabled) {
                    onDeletePicturesClicked()
                }
            }
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_trash_modern),
                contentDescription = "Delete pictures icon",
                tint = if (areButtonsEnabled) AppColors.iconTint() else AppColors.disabledIconTint(),
            )
        }

        IconButton(
            onClick = {
                if (areButtonsEnabled) {
                    onMovePicturesClicked()
                }
            }
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_move_to_folder),
                contentDescription = "Move pictures icon",
                modifier = Modifier.size(26.dp),
                tint = if (areButtonsEnabled) AppColors.iconTint() else AppColors.disabledIconTint(),
            )
        }
    }
}

/*
 * Draws a row of two icon buttons, delete then move, and both their click handling and their icon
 * colors follow areButtonsEnabled. When the flag is false, the buttons still take clicks, but the
 * handlers skip the callbacks and the icons use the disabled color.
 */
package com.evberio.android.app.mediaviewer.myalbumpictures.views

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

@Composable
fun EditMenu(areButtonsEnabled: Boolean = false,
             onDeletePicturesClicked: () -> Unit = { },
             onMovePicturesClicked: () -> Unit = { }) {
    Row {
        // IconButton's own enabled parameter keeps its default of true, so this guard inside
        // onClick is the only thing that keeps the callback from firing while the buttons are off.
        IconButton(
            onClick = {
                if (areButtonsEnabled) onDeletePicturesClicked()
            }) {
            Icon(
                painter = painterResource(id = R.drawable.ic_delete),
                tint = if (areButtonsEnabled) AppColors.enabledColor else AppColors.disabledColor,
                contentDescription = "Delete pictures icon"
            )
        }
        IconButton(
            onClick = {
                if (areButtonsEnabled) onMovePicturesClicked()
            }) {
            // Only the move icon is forced to 26.dp; the delete icon keeps the default icon size.
            Icon(
                painter = painterResource(id = R.drawable.ic_move),
                modifier = Modifier.size(26.dp),
                tint = if (areButtonsEnabled) AppColors.enabledColor else AppColors.disabledColor,
                contentDescription = "Move pictures icon"
            )
        }
    }
}

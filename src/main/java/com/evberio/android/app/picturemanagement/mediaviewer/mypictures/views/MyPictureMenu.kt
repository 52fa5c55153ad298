/*
 * Shows an overflow icon button that opens a dropdown of picture actions. Edit caption is always
 * listed, while set-profile and delete appear only when their flags are true. The open state is
 * held locally, each item closes the menu before calling its callback, and the menu is drawn under
 * a copied theme with the app surface colour and rounded corners.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.mypictures.views

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evberio.android.app.compose.AppColors

/**
 * With no arguments the callbacks do nothing, set-profile is hidden and delete is shown, so the
 * menu lists edit and delete.
 */
@Composable
fun MyPictureMenu(
    onEditingCaptionClicked: () -> Unit = {},
    onDeletePictureClicked: () -> Unit = {},
    onSetProfilePictureClicked: () -> Unit = {},
    setProfilePictureAllowed: Boolean = false,
    deletePicturesAllowed: Boolean = true
) {
    // remember keeps the open flag across recompositions, so each placed menu tracks its own
    // state.
    var showMenu by remember { mutableStateOf(false) }
    val toggleMenu = { showMenu = !showMenu }

    IconButton(onClick = toggleMenu) {
        Icon(Icons.Default.MoreVert, null)
    }
    // surfaceTint is set to the same colour as surface so Material 3 elevation tinting does not
    // shift the menu's background away from the app colour.
    MaterialTheme(
        colorScheme = MaterialTheme.colorScheme.copy(
            surface = AppColors.surfaceColor(),
            surfaceTint = AppColors.surfaceColor()
        ),
        shapes = MaterialTheme.shapes.copy(RoundedCornerShape(16))
    ) {
        // Dismissal sets the flag to false instead of toggling, so the menu always ends up hidden.
        DropdownMenu(
            expanded = showMenu,
            onDismissRequest = { showMenu = false },
            modifier = Modifier.wrapContentSize()
        ) {
            // The flag is cleared before the callback runs, so the menu closes whatever the
            // callback then does.
            DropdownMenuItem(
                text = { MenuItemEdit() },
                onClick = {
                    showMenu = false
                    onEditingCaptionClicked()
                },
                contentPadding = PaddingValues(start = 16.dp, end = 24.dp)
            )
            if (setProfilePictureAllowed) {
                DropdownMenuItem(
                    text = { MenuItemSetProfile() },
                    onClick = {
                        showMenu = false
                        onSetProfilePictureClicked()
                    },
                    contentPadding = PaddingValues(start = 16.dp, end = 24.dp)
                )
            }
            if (deletePicturesAllowed) {
                DropdownMenuItem(
                    text = { MenuItemDelete() },
                    onClick = {
                        showMenu = false
                        onDeletePictureClicked()
                    },
                    contentPadding = PaddingValues(start = 16.dp, end = 24.dp)
                )
            }
        }
    }
}

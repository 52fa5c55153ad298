/*
 * Shows an overflow icon button that opens a dropdown with two actions, reload and select
 * pictures. Whether the menu is open lives in remembered Compose state inside each call, so
 * callers never control visibility and only receive the two callbacks. The dropdown is wrapped in
 * a local MaterialTheme override, so the menu colour and rounded corners apply to it alone and not
 * to the rest of the screen.
 */
package com.evberio.android.app.mediaviewer.myalbumpictures.views

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography

@Composable
@Suppress("FunctionName")
fun Menu(
    onReloadClicked: () -> Unit = {},
    onSelectPicturesClicked: () -> Unit = {}
) {
    // Starts closed. Tapping the icon flips it, and dismissing the menu or choosing an item sets
    // it back to false.
    var showMenu by remember { mutableStateOf(false) }
    var showEditPicturesAction by remember { mutableStateOf(false) }
    IconButton(onClick = { showMenu = !showMenu }) {
        Icon(imageVector = Icons.Default.MoreVert, contentDescription = null)
    }

    // The Material3 DropdownMenu takes its container colour from surface and its shape from
    // shapes.extraSmall, so these are the values overridden. Setting surfaceTint to the same
    // colour keeps elevation from tinting it. The Int overload RoundedCornerShape(16) means 16
    // percent of the corner size, not 16dp.
    MaterialTheme(
        colorScheme = MaterialTheme.colorScheme.copy(
            surface = AppColors.menuSurface(),
            surfaceTint = AppColors.menuSurface(),
        ),
        shapes = MaterialTheme.shapes.copy(
            extraSmall = RoundedCornerShape(16)
        )
    ) {
        DropdownMenu(
            expanded = showMenu,
            onDismissRequest = { showMenu = false },
            modifier = Modifier.wrapContentWidth()
        ) {
            DropdownMenuItem(
                text = { MenuText(stringId = R.string.album_gallery_reload) },
                onClick = {
                    showMenu = false
                    onReloadClicked()
                },
                contentPadding = PaddingValues(start = 16.dp, end = 24.dp)
            )

            DropdownMenuItem(
                text = { MenuText(stringId = R.string.album_gallery_profile_pictures_select) },
                onClick = {
                    showMenu = false
                    showEditPicturesAction = !showEditPicturesAction
                    onSelectPicturesClicked()
                },
                contentPadding = PaddingValues(start = 16.dp, end = 24.dp)
            )
        }
    }
}

/**
 * Shared label for both items, so their text style and colour always match.
 */
@Composable
private fun MenuText(@StringRes stringId: Int) {
    Text(
        text = stringResource(id = stringId),
        style = AppTypography.menuItem(isUnderlined = false),
        color = AppColors.text()
    )
}

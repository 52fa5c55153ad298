/*
 * Shows an overflow menu for the album picture list. An icon button flips a remembered expanded
 * flag, and a dropdown bound to that flag offers reload and select-several entries. Each entry
 * collapses the menu and then calls the callback the parent passed in, so the parent does the real
 * work. The dropdown sits inside a local MaterialTheme copy whose surface colour and extraSmall
 * shape give it its background and rounded corners.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.album.myalbupictures.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors

/**
 * Both callbacks default to no-ops, so the menu can be placed without wiring either action.
 */
@Composable
fun MyAlbumPictureListScreenMenu(
	onReloadClicked: () -> Unit = {},
	onSelectPicturesClicked: () -> Unit = {}
) {
	val showMenu = remember { mutableStateOf(false) }
	val showEditPicturesAction = remember { mutableStateOf(false) }

	// Toggling rather than setting true means a second tap on the button closes an open menu.
	IconButton(
		onClick = { showMenu.value = !showMenu.value },
		content = {
			Image(
				painter = painterResource(id = R.drawable.ic_more_album),
				contentDescription = "",
				modifier = Modifier.padding(8.dp)
			)
		}
	)
	// custom theme to change background + shape of the dropdown menu
	MaterialTheme(
		colorScheme = MaterialTheme.colorScheme.copy(surface = AppColors.menuBackground(), surfaceTint = AppColors.menuBackground()),
		shapes = MaterialTheme.shapes.copy(extraSmall = RoundedCornerShape(16))
	) {
		DropdownMenu(
			expanded = showMenu.value,
			onDismissRequest = { showMenu.value = false },
			modifier = Modifier.wrapContentWidth()
		) {
			DropdownMenuItem(
				text = {
					Text(
						text = stringResource(id = R.string.aa_media_viewer_reload)
					)
				},
				onClick = {
					showMenu.value = false
					onReloadClicked()
				},
				contentPadding = PaddingValues(start = 16.dp, end = 24.dp),
			)
			// As well as closing the menu and calling the parent, this entry flips
			// showEditPicturesAction on every tap.
			DropdownMenuItem(
				text = {
					Text(
						text = stringResource(id = R.string.aa_media_viewer_select_several)
					)
				},
				onClick = {
					showMenu.value = false
					showEditPicturesAction.value = !showEditPicturesAction.value
					onSelectPicturesClicked()
				},
				contentPadding = PaddingValues(start = 16.dp, end = 24.dp),
			)
		}
	}
}

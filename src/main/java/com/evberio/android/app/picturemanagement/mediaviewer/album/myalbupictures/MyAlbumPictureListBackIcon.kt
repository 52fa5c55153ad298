/*
 * Draws the navigation icon from the drawable id held in toolbarIcon. The enter and exit edit-mode
 * callbacks swap it between the close and previous icons by writing that state.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.album.myalbupictures

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.painterResource
import com.evberio.android.app.compose.AppColors

@Composable
internal fun MyAlbumPictureListBackIcon(toolbarIcon: MutableState<Int>) {
    Icon(
        painter = painterResource(id = toolbarIcon.value),
        contentDescription = "back button",
        tint = AppColors.iconColor(),
    )
}

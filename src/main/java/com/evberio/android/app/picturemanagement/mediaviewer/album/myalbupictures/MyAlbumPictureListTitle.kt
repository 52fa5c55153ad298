/*
 * Shows the top bar title: the album name outside edit mode, and one of two string resources in
 * edit mode.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.album.myalbupictures

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTextStyles

@Composable
internal fun MyAlbumPictureListTitle(
    selectedItemsSize: State<Int>,
    albumName: String?,
    isEditMode: MutableState<Boolean>
) {
    // Branches are tested in order. In edit mode, 0 selected gives the plain edit title and, for
    // example, 4 selected formats the selected title with 4. In any other case the album name is
    // shown, or an empty string when it is null.
    Text(
        if (isEditMode.value && selectedItemsSize.value == 0)
            stringResource(R.string.alb_picturelist_screen_edit_mode_title_text)
        else if (isEditMode.value && selectedItemsSize.value > 0)
            stringResource(R.string.alb_picturelist_screen_edit_mode_selected_title_text, selectedItemsSize.value)
        else
            albumName ?: "",
        color = AppColors.titleColor(),
        style = AppTextStyles.titleStyle(MaterialTheme.typography),
    )
}

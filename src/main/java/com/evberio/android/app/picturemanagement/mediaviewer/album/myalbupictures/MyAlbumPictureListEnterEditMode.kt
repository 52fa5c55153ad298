/*
 * Builds the callback that turns on edit mode and switches the toolbar icon to close. remember
 * hands back the same lambda instance on every recomposition.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.album.myalbupictures

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.evberio.android.app.R

@Composable
internal fun MyAlbumPictureListEnterEditMode(
    isEditMode: MutableState<Boolean>,
    toolbarIcon: MutableState<Int>
): () -> Unit = remember {
    {
        isEditMode.value = true
        toolbarIcon.value = R.drawable.ic_icon_navigation_close
    }
}

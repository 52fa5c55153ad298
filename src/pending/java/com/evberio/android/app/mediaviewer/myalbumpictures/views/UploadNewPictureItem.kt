/*
 * Shows a square tile with a centred plus icon button, which calls the supplied callback when
 * tapped; by default the tap does nothing.
 */
package com.evberio.android.app.mediaviewer.myalbumpictures.views

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun UploadNewPictureItem(onUploadNewPictureClicked: () -> Unit = {}) {
    // aspectRatio(1f) makes the height follow the width, so the tile stays square at whatever
    // width its parent gives it.
    Box(
        modifier = Modifier.aspectRatio(1f),
        contentAlignment = Alignment.Center,
    ) {
        IconButton(
            onClick = onUploadNewPictureClicked,
        ) {
            Icon(imageVector = Icons.Default.Add, contentDescription = null)
        }
    }
}

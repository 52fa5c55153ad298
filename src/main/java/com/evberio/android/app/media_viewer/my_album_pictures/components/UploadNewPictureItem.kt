/*
 * Shows a square tile with the shared upload icon button centred in it. Tapping the button calls
 * onClick, which does nothing by default.
 */
package com.evberio.android.app.media_viewer.my_album_pictures.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun UploadNewPictureItem(onClick: () -> Unit = {}) {
    Box(
        modifier = Modifier.aspectRatio(1f),
        contentAlignment = Alignment.Center,
    ) {
        IconButton(
            onClick = { onClick() },
            content = UploadComposables.uploadIcon,
        )
    }
}

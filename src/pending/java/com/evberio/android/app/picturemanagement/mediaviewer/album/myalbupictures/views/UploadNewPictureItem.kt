/*
 * Shows a square cell with a centred upload icon button, and each tap calls the supplied callback.
 * With the default empty callback the button still shows but a tap does nothing.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.album.myalbupictures.views

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.evberio.android.app.R

@Composable
fun UploadNewPictureItem(
    onUploadNewPictureClicked: () -> Unit = {}
) {
    // aspectRatio(1f) sets the height to the width, so a 100dp-wide grid cell is 100dp tall.
    Box(
        modifier = Modifier.aspectRatio(1f),
        contentAlignment = Alignment.Center
    ) {
        IconButton(
            onClick = { onUploadNewPictureClicked() }
        ) {
            // A null contentDescription gives accessibility services no label for this icon.
            Icon(
                painter = painterResource(R.drawable.ic_upload),
                contentDescription = null
            )
        }
    }
}

/*
 * Draws the ic_image_selected drawable at its intrinsic size and leaves placement and sizing to
 * the caller's modifier; PictureItem shows it over selected tiles.
 */
package com.evberio.android.app.mediaviewer.myalbumpictures.views

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.evberio.android.app.R

@Composable
fun PictureSelectedOverlay(modifier: Modifier = Modifier) {
    Image(
        painter = painterResource(id = R.drawable.ic_image_selected),
        contentDescription = "",
        modifier = modifier
    )
}

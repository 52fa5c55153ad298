/*
 * Draws the checked marker drawable for a selected picture cell; PictureItem adds it last in its
 * Box, so it sits above the picture and the other overlays.
 */
package com.evberio.android.app.media_viewer.my_album_pictures.components

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.evberio.android.app.R

@Composable
fun PictureSelectedOverlay(modifier: Modifier = Modifier) {
    Image(painterResource(R.drawable.ic_picture_overlay_checked_64), "", modifier)
}

/*
 * Draws a black banner with rounded corners, 32.dp tall and as wide as its space allows, with a
 * localized rejection message centred in it. PictureItem places it over pictures rated REJECTED.
 */
package com.evberio.android.app.media_viewer.my_album_pictures.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.material3.MaterialTheme
import app.radar.compose.ThemeColors.colorMist
import app.radar.compose.labelStyle
import com.evberio.android.app.R

@Composable
fun RejectedPictureOverlay(modifier: Modifier = Modifier) {
    // The text is read from resources during composition, so it follows the current locale.
    val text = stringResource(id = R.string.my_album_picture_rejected_reason)
    // The caller's modifier comes first in the chain, so any padding it carries, such as
    // PictureItem's 8.dp, stays outside the black area.
    Box(
        modifier =
            modifier
                .background(
                    color = Color.Black,
                    shape = RoundedCornerShape(16.dp),
                ).fillMaxWidth()
                .height(32.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = colorMist,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelStyle,
        )
    }
}

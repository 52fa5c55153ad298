/*
 * Draws a 32dp-tall black bar with 16dp rounded corners across the available width, centring a
 * localized rejection label from string resources. The caller's modifier is applied before the
 * styling, so positioning or padding it supplies comes first.
 */
package com.evberio.android.app.mediaviewer.myalbumpictures.views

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
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography

@Composable
fun RejectedPictureOverlay(modifier: Modifier = Modifier) {
    // The background is painted over the size set by the later fillMaxWidth and height, but any
    // padding in the caller's modifier shrinks the painted area.
    Box(
        modifier = modifier
            .background(Color.Black, RoundedCornerShape(16.dp))
            .fillMaxWidth()
            .height(32.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Text colour and style come from the shared app theme helpers.
        Text(
            text = stringResource(R.string.picture_rejected),
            color = AppColors.overlayText(),
            style = AppTypography.overlayText(),
            textAlign = TextAlign.Center,
        )
    }
}

/*
 * Draws a translucent dark column over a picture that labels it as selected or unselected and, for
 * queued pictures, adds a queued-for-rating icon above that label. The caller's modifier sets
 * where the overlay goes, and the column fills its height and centers its children horizontally.
 */
package com.evberio.android.app.media_viewer.my_album_pictures.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evberio.android.app.R
import app.radar.compose.ThemeColors
import androidx.compose.material3.MaterialTheme
import app.radar.compose.labelStyle

/**
 * The caller's modifier comes first in the chain, then fillMaxHeight and a background whose alpha
 * byte 0x50 (80 of 255) gives roughly 31 percent opaque black.
 */
@Composable
fun Overlay(modifier: Modifier = Modifier, isActiveProfilePic: Boolean = false, isQueuedPic: Boolean = false) = Column(
    modifier = modifier
        .fillMaxHeight()
        .background(Color(0x50000000)),
    horizontalAlignment = Alignment.CenterHorizontally
) {

    // Only queued pictures get the icon, and the label below is always drawn, so the icon stacks
    // above it.
    if (isQueuedPic) {
        Image(
            modifier = Modifier.padding(
                top = 8.dp,
                bottom = 2.dp
            ),
            painter = painterResource(R.drawable.queued_for_rating_icon),
            contentDescription = "Queued for rating image "
        )
    }

    // isActiveProfilePic alone chooses between the selected and unselected strings, and the shadow
    // merged into the label style has a transparent color.
    Text(
        text = if (isActiveProfilePic) stringResource(
            R.string.picture_selection_mode_selected_label
        ) else stringResource(R.string.picture_selection_mode_unselected_label),
        modifier = Modifier
            .padding(vertical = 6.dp),
        color = ThemeColors.colorSilver,
        fontSize = 8.sp,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.labelStyle.merge(
            SpanStyle(
                shadow = Shadow(color = ThemeColors.colorTransparent, blurRadius = 8f)
            )
        ),
    )
}

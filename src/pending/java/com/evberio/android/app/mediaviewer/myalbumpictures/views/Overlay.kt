/*
 * Draws the translucent caption strip that PictureItem lays along the bottom of a thumbnail. A
 * full-width column stacks an optional queue icon above one small centred label. The two flags
 * choose which pieces appear, and the caller places the strip through the modifier.
 */
package com.evberio.android.app.mediaviewer.myalbumpictures.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography

@Composable
fun Overlay(
    modifier: Modifier = Modifier,
    isProfilePic: Boolean = false,
    isPictureQueuedForRating: Boolean = false
) {
    // The caller's modifier comes first, so its alignment is kept and the width and backdrop are
    // added after it; the backdrop is black with alpha 0x50 in the top byte of the ARGB value.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(Color(0x50000000)), // Semi-transparent
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon shows only for pictures queued for rating and sits above the label, adding 10
        // dp of vertical padding.
        if (isPictureQueuedForRating) {
            Image(
                painter = painterResource(id = R.drawable.ic_queue),
                contentDescription = "Queued for rating image ",
                modifier = Modifier.padding(top = 8.dp, bottom = 2.dp)
            )
        }
        // The label always shows: the profile-picture string when isProfilePic is true, otherwise
        // the selected-thumbnail string, so a queued non-profile picture gets the second text.
        Text(
            text = if (isProfilePic)
                stringResource(R.string.my_album_managepictures_profile_picture)
            else stringResource(R.string.my_album_entry_thumbnail_selected),
            modifier = Modifier.padding(vertical = 6.dp),
            color = AppColors.text,
            fontSize = 8.sp,
            textAlign = TextAlign.Center,
            style = AppTypography.body().merge(
                TextStyle(
                    shadow = Shadow(
                        color = AppColors.surface,
                        blurRadius = 8f
                    )
                )
            )
        )
    }
}

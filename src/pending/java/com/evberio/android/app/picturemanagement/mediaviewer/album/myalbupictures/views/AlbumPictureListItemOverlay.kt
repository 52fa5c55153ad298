/*
 * Draws a full-width labelled strip over an album picture list item, with an optional rating badge
 * stacked above the label. It holds no state: each recomposition draws from the two flags alone,
 * and the caller's modifier is applied ahead of the width and background.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.album.myalbupictures.views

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
import com.evberio.android.app.compose.AppTextStyles

@Composable
fun AlbumPictureListItemOverlay(
    modifier: Modifier = Modifier,
    isProfilePic: Boolean = false,
    isPictureQueuedForRating: Boolean = false,
) {
    // The background color is set on the column, so it sits behind both the badge and the label.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(color = Color(0x50000000)),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // When the flag is false the badge is left out entirely, so the strip holds only the label
        // and is only as tall as the label.
        if (isPictureQueuedForRating) {
            Image(
                painter = painterResource(id = R.drawable.awaiting_rating),
                contentDescription = "Queued for rating image ",
                modifier = Modifier.padding(top = 8.dp, bottom = 2.dp),
            )
        }

        Text(
            text = if (isProfilePic) {
                stringResource(id = R.string.albumlist_tibi_overlay)
            } else {
                stringResource(id = R.string.albumlist_private_overlay)
            },
            modifier = Modifier.padding(vertical = 6.dp),
            color = AppColors.greyD8,
            fontSize = 8.sp,
            textAlign = TextAlign.Start,
            style = AppTextStyles.DarkGrey.merge(
                TextStyle(
                    shadow = Shadow(
                        color = AppColors.shadow,
                        blurRadius = 8f
                    )
                )
            )
        )
    }
}

/*
 * Draws a full-width, 32dp-high black rounded strip with the rejected-picture label centred in it,
 * for laying over a picture. The caller's modifier comes first in the chain, so any padding or
 * offset passed in applies outside the black background.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.album.myalbupictures.views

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
import com.evberio.android.app.compose.AppTextStyles

@Composable
fun RejectedPictureOverlay(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .background(
                color = Color.Black,
                shape = RoundedCornerShape(16.dp)
            )
            .fillMaxWidth()
            .height(32.dp),
        contentAlignment = Alignment.Center
    ) {
        // Colour and style come from the shared AppColors and AppTextStyles, so changing those
        // theme entries restyles this label too.
        Text(
            text = stringResource(R.string.profile_picture_rejected_label),
            color = AppColors.overlayText,
            style = AppTextStyles.overlayTitle,
            textAlign = TextAlign.Center
        )
    }
}

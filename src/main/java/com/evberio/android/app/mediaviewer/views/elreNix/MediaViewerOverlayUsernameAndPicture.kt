/*
 * Compose overlay row showing a profile's 36 dp circular picture, its name with a drop shadow, and
 * an optional 12 dp contact or blocked badge. The profile is read through State.value, so the row
 * recomposes when the state changes. A null profile falls back to an empty picture and an empty
 * name. Tapping anywhere in the row calls onClick.
 */
package com.evberio.android.app.mediaviewer.views.elreNix

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTextStyles
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.compose.views.glide.GlideImageView
import com.evberio.android.app.profile.data.model.ProfileDom

@Composable
fun MediaViewerOverlayUsernameAndPicture(
    modifier: Modifier = Modifier,
    profileState: State<ProfileDom?>,
    isContact: Boolean = false,
    isBlocked: Boolean = false,
    onClick: () -> Unit,
) {
    Row(
        modifier = modifier.clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        GlideImageView(
            modifier = Modifier
                .size(36.dp)
                .clip(CircleShape),
            dom = profileState.value?.previewPicture ?: PictureDom.getEmptyPicture(),
            width = 36,
            height = 36
        )
        // Copies the theme's username style and adds a shadow offset 4 px right and 4 px down with
        // a 2 px blur.
        Text(
            profileState.value?.name ?: "",
            modifier = Modifier
                .padding(start = 10.dp, end = 4.dp),
            style = AppTextStyles.usernameTextStyle(MaterialTheme.colorScheme).copy(
                shadow = Shadow(
                    color = AppColors.overlayTextShadow(),
                    offset = Offset(4f, 4f),
                    blurRadius = 2f
                )
            ),
            color = AppColors.overlayText(),
        )
        // The contact badge takes precedence, so if both flags are true only it shows; if neither
        // is true, nothing is drawn after the name.
        when {
            isContact -> {
                isContactIcon()
            }
            isBlocked -> {
                isBlockedIcon()
            }
        }
    }
}

/**
 * Fixed 12 dp badge drawn from the contact drawable; the height set first bounds the later
 * fillMaxHeight, so the badge stays 12 dp tall.
 */
@Composable
private fun isContactIcon() {
    Image(
        painter = painterResource(R.drawable.contact),
        contentDescription = "saved contact",
        modifier = Modifier
            .width(12.dp)
            .height(12.dp)
            .fillMaxHeight()
            .padding(start = 0.dp)
    )
}

/**
 * Same 12 dp layout as the contact badge but with the blocked drawable; its content description
 * text matches the contact badge's.
 */
@Composable
private fun isBlockedIcon() {
    Image(
        painter = painterResource(R.drawable.contact_blocked),
        contentDescription = "saved contact",
        modifier = Modifier
            .width(12.dp)
            .height(12.dp)
            .fillMaxHeight()
            .padding(start = 0.dp)
    )
}

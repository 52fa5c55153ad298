package com.evberio.android.app.picturemanagement.mediaviewer

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTextStyles
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.mediaviewer.views.elreNix.MediaViewerOverlayUsernameAndPicture
import com.evberio.android.app.newmediaviewer.composables.QuickshareTimer
import com.evberio.android.app.picturemanagement.mediaviewer.album.MediaViewerOverlayData
import com.evberio.android.app.picturemanagement.mediaviewer.elreNix.LikePictureField
import com.evberio.android.app.picturemanagement.mediaviewer.elreNix.LikedByTextField
import com.evberio.android.app.picturemanagement.mediaviewer.views.MediaViewerDescriptionField
import com.evberio.android.app.picturemanagement.mediaviewer.views.MediaViewerEditCaptionField
import com.evberio.android.app.utils.TextFormatter

import navigation.ProfileNavigator

/**
 * Stacks the overlay sections top to bottom. Each section after the header is drawn only when its
 * data is present.
 */
@Composable
fun OldMediaViewerOverlay(
    overlayData: MediaViewerOverlayData
) {
    // Read during composition because the click lambda below runs outside composition, where
    // LocalContext cannot be read.
    val context = LocalContext.current
    // Null when rawLoveTitle or its value is null. An empty formatted result is skipped further
    // down.
    val loveTitle: String? = overlayData.rawLoveTitle?.value?.let { TextFormatter.format(it) }

    // parent column
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = AppColors.overlayBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // username and profile picture
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .padding(start = 16.dp, top = 18.dp, end = 16.dp)
                .fillMaxWidth()
        ) {
            MediaViewerOverlayUsernameAndPicture(
                modifier = Modifier.height(40.dp),
                profileData = overlayData.profile,
                onUserClick = {
                    with(overlayData.profile.value as ProfileDom) {
                        // The click assumes profile.value is a ProfileDom. Any other value, null
                        // included, throws at the cast.
                        ProfileNavigator.openProfile(context, this)
                    }
                }
            )

            // The timer appears only when both quickshareData and remainingTime are non-null. This
            // check also lets the next lines read quickshareData without safe calls.
            if (overlayData.quickshareData?.remainingTime != null) {
                QuickshareTimer(
                    quickshareTimer = overlayData.quickshareData.remainingTime.value,
                    duration = overlayData.quickshareData.duration
                )
            }
        }

        // caption if not empty and not in edit mode
        if (!overlayData.caption?.value.isNullOrEmpty()) {
            // Requires editCaptionData to be present with isEditing false. With no
            // editCaptionData, even a non-empty caption is not shown.
            if (overlayData.editCaptionData?.isEditing?.value == false) {
                MediaViewerDescriptionField(caption = overlayData.caption)
            }
        }

        // edit caption
        AnimatedVisibility(visible = overlayData.editCaptionData?.isEditing?.value == true) {
            // Only null is excluded here, so an empty caption can still be edited, unlike the
            // read-only field above.
            if (overlayData.caption?.value != null) {
                MediaViewerEditCaptionField(
                    caption = overlayData.caption,
                    onCancel = { overlayData.editCaptionData?.onCancel?.invoke() },
                    onDone = { overlayData.editCaptionData?.onDone?.invoke(it) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, top = 18.dp, end = 16.dp),
                )
            }
        }

        // Null and empty titles are both skipped, so no blank padded row is left.
        if (!overlayData.title.isNullOrEmpty()) {
            Text(
                text = overlayData.title,
                style = AppTextStyles.overlayTitle(MaterialTheme.typography),
                color = AppColors.overlayText,
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 8.dp)
            )
        }
        if (!loveTitle.isNullOrEmpty()) {
            Text(
                text = loveTitle,
                style = AppTextStyles.overlaySubtitle(MaterialTheme.typography),
                color = AppColors.overlaySecondaryText,
                modifier = Modifier.padding(start = 16.dp, top = 18.dp)
            )
        }

        // if likes are shown: show liked by text and like button
        if (overlayData.likesData?.showLikes?.value == true) {
            // liked by text
            LikedByTextField(
                modifier = Modifier
                    .padding(start = 16.dp, end = 16.dp),
                likesState = overlayData.likesData.likes,
                onLikesClick = { overlayData.likesData.onLikesClick() },
            )
            // like button
            LikePictureField(
                likeState = overlayData.likesData.likes,
                onLikeChanged = { overlayData.likesData.onLikeChanged(it) }
            )
        }
    }
}

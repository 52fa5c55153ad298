/*
 * Draws the text and controls laid over a media item in the viewer, all taken from one
 * MediaViewerOverlayData object. Its fields are mostly Compose state and callbacks, so reading
 * them here makes the overlay recompose when the owner changes them. The content is stacked top to
 * bottom: a header row with the author and an optional quickshare countdown, then the caption
 * (read-only or edit field), an optional title and date, and finally the like text and button.
 * Taps are not handled here; they are passed back through the lambdas in overlayData.
 */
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

import app.core.support.Navigator2
import app.imageformat.DateUtils2
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTextStyles
import com.evberio.android.app.core.model.data.Resource
import com.evberio.android.app.mediaviewer.views.elreNix.MediaViewerOverlayUsernameAndPicture
import com.evberio.android.app.media_viewer.ui.MediaViewerLikeIcon
import com.evberio.android.app.media_viewer.ui.MediaViewerLikeText
import com.evberio.android.app.media_viewer.ui.QuickshareTimer
import com.evberio.android.app.picturemanagement.mediaviewer.album.MediaViewerOverlayData
import com.evberio.android.app.picturemanagement.mediaviewer.views.MediaViewerDescriptionField
import com.evberio.android.app.picturemanagement.mediaviewer.views.MediaViewerEditCaptionField
import com.evberio.android.app.profile.data.model.ProfileDom

@Composable
fun OldMediaViewerOverlay(
    overlayData: MediaViewerOverlayData
) {
    // The context is read during composition because the profile click lambda runs later, outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current
    // This is null unless rawLoveTitle holds a non-null value, so the date subtitle further down
    // is then skipped. Otherwise the value is formatted through DateUtils2.
    val loveTitle: String? = overlayData.rawLoveTitle?.value?.let { DateUtils2.formatDisplayDate(it) }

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
            // SpaceBetween places the profile chip at the start and the quickshare timer, when
            // present, at the far end of the row.
            MediaViewerOverlayUsernameAndPicture(
                modifier = Modifier.height(40.dp),
                profileState = overlayData.profile,
                onClick = {
                    with(overlayData.profile.value as ProfileDom) {
                        // With the with block, the profile becomes the receiver, so this passes
                        // the ProfileDom together with the context to Navigator2.
                        Navigator2.openOwnOrOtherProfile(context, this)
                    }
                }
            )

            // The null checks let the next lines use quickshareData and timeLeftSecs without safe
            // calls. When the countdown ends, control goes back to the owner's
            // onQuickshareTimeout.
            if (overlayData.quickshareData?.timeLeftSecs != null) {
                QuickshareTimer(
                    seconds = overlayData.quickshareData.timeLeftSecs.value,
                    onFinished = overlayData.quickshareData.onQuickshareTimeout
                )
            }
        }

        // caption if not empty and not in edit mode
        if (!overlayData.caption?.value.isNullOrEmpty()) {
            // The read-only caption needs editCaptionData to exist. If it is null, null == false
            // is false, so the caption is hidden even though it has text.
            if (overlayData.editCaptionData?.editingCaption?.value == false) {
                MediaViewerDescriptionField(caption = overlayData.caption)
            }
        }

        // edit caption
        AnimatedVisibility(visible = overlayData.editCaptionData?.editingCaption?.value == true) {
            // Only a null caption value is rejected here. An empty string still opens the edit
            // field, although the read-only view above hides it.
            if (overlayData.caption?.value != null) {
                // Both callbacks use safe calls, so they do nothing if editCaptionData is null.
                // Done passes along the value the field reports.
                MediaViewerEditCaptionField(
                    comment = overlayData.caption,
                    onCancelClicked = { overlayData.editCaptionData?.onCancelEditingCaptionClicked?.invoke() },
                    onDoneClicked = { overlayData.editCaptionData?.onDoneEditingCaptionClicked?.invoke(it) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, top = 18.dp, end = 16.dp),
                )
            }
        }

        // The title is drawn only when it is non-null and has text.
        if (!overlayData.title.isNullOrEmpty()) {
            Text(
                text = overlayData.title,
                style = AppTextStyles.overlayTitle(MaterialTheme.typography),
                color = AppColors.overlayText,
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 8.dp)
            )
        }
        // The date subtitle gets only start padding, so unlike the title its end is not inset.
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
            // The likes as MediaViewerViewModel publishes them; drawn only once they have loaded.
            val likes = (overlayData.likesData.likes.value as? Resource.Success)?.data
            // liked by text
            if (likes != null) {
                // Both like widgets need likes to be a Resource.Success. While loading or after an
                // error, neither the count nor the button is drawn.
                MediaViewerLikeText(
                    modifier = Modifier
                        .padding(start = 16.dp, end = 16.dp),
                    likeCount = likes.likeCount,
                    onLikeClick = { overlayData.likesData.onLikesClick() },
                )
            }
            // like button
            if (likes != null) {
                // The like state the icon reports is forwarded unchanged to onLikeChanged. The
                // shown isLiked value changes only after the owner publishes new likes.
                MediaViewerLikeIcon(
                    liked = likes.isLiked,
                    onPictureLikeClicked = { overlayData.likesData.onLikeChanged(it) }
                )
            }
        }
    }
}

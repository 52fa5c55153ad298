/*
 * Renders the bottom overlay of a media viewer from a single OverlayData value. From top to bottom
 * it shows the author row with an optional quickshare timer, then either the read-only description
 * or an animated caption editor, then the title, the formatted date and the like controls. Each
 * section appears only when its part of OverlayData is present and non-empty. User actions are not
 * handled here; they go to the profile navigator or to callbacks held in OverlayData.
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
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import com.evberio.android.app.mediaviewer.views.elreNix.MediaViewerOverlayUsernameAndPicture
import com.evberio.android.app.picturemanagement.mediaviewer.album.OverlayData
import com.evberio.android.app.picturemanagement.mediaviewer.elreNix.LikePictureField
import com.evberio.android.app.picturemanagement.mediaviewer.elreNix.LikedByTextField
import com.evberio.android.app.picturemanagement.mediaviewer.quickshare.views.QuickshareTimer
import com.evberio.android.app.picturemanagement.mediaviewer.views.MediaViewerDescriptionField
import com.evberio.android.app.picturemanagement.mediaviewer.views.MediaViewerEditCaptionField
import com.evberio.android.app.utils.TextFormatter
import navigation.ProfileNavigator

@Composable
@Suppress("LongMethod")
fun MediaViewerOverlay(
    overlayData: OverlayData
) {
    // Read once during composition so the profile click lambda can hand it to ProfileNavigator
    // later.
    val context = LocalContext.current
    // If date or its value is null, dateTime stays null and the date Text further down is skipped.
    val dateTime = overlayData.date
        ?.value
        ?.let { TextFormatter.formatDateTime(it) }
    // Arrangement.Bottom packs the sections at the bottom edge when the column is taller than its
    // content.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppColors.overlayBackground()),
        verticalArrangement = Arrangement.Bottom
    ) {
        // SpaceBetween keeps the author block at the start and pushes the timer, when present, to
        // the end.
        Row(
            modifier = Modifier
                .padding(
                    start = 16.dp,
                    top = 18.dp,
                    end = 16.dp
                )
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            MediaViewerOverlayUsernameAndPicture(
                Modifier.height(40.dp),
                overlayData.profile
            ) {
                ProfileNavigator.openProfile(context, overlayData.profile.value)
            }
            // The let only checks that quickshareData and its firstTimeStamp are non-null; the
            // timer then reads both fields again from overlayData.
            overlayData.quickshareData?.firstTimeStamp?.let {
                QuickshareTimer(
                    firstTimeStamp = overlayData.quickshareData!!.firstTimeStamp,
                    intervalInMinutes = overlayData.quickshareData!!.intervalInMinutes
                )
            }
        }
        if (overlayData.description?.value?.isNotEmpty() == true) {
            // The description shows only when editCaptionData and isEditing exist and isEditing is
            // false, because null == true is false. A null editCaptionData therefore hides a
            // non-empty description.
            if (overlayData.editCaptionData?.isEditing?.let { !it.value } == true) {
                MediaViewerDescriptionField(
                    text = overlayData.description
                )
            }
        }
        // A null editCaptionData or isEditing counts as not editing, so the editor and the
        // read-only description are never visible together.
        AnimatedVisibility(
            visible = overlayData.editCaptionData?.isEditing?.value ?: false
        ) {
            // Unlike the read-only field, the editor needs only a non-null value, so an empty
            // caption can still be edited.
            if (overlayData.description?.value != null) {
                MediaViewerEditCaptionField(
                    text = overlayData.description,
                    onCancelButtonClick = {
                        overlayData.editCaptionData?.onCancel?.invoke()
                    },
                    onDoneButtonClick = {
                        overlayData.editCaptionData?.onDone?.invoke(it)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, top = 18.dp, end = 16.dp)
                )
            }
        }
        if (!overlayData.title.isNullOrEmpty()) {
            Text(
                text = overlayData.title,
                style = AppTypography.overlayTitleStyle(MaterialTheme.typography),
                color = AppColors.overlayText(),
                modifier = Modifier
                    .padding(start = 16.dp, top = 8.dp, end = 16.dp)
            )
        }
        if (!dateTime.isNullOrEmpty()) {
            Text(
                text = dateTime,
                style = AppTypography.overlayDateStyle(MaterialTheme.typography),
                color = AppColors.overlaySubtext(),
                modifier = Modifier
                    .padding(start = 16.dp, top = 18.dp)
            )
        }
        // The liked-by text and the like toggle appear together, only when showLikes is true, and
        // both read the same likes value.
        if (overlayData.likeData?.showLikes?.value == true) {
            LikedByTextField(
                modifier = Modifier
                    .padding(start = 16.dp, end = 16.dp),
                showLikesText = overlayData.likeData!!.likes,
                onLikedByClick = {
                    overlayData.likeData!!.onLikedByClick()
                }
            )
            // The toggle holds no state of its own; each change goes to onLikeChange, and likeData
            // supplies the new value.
            LikePictureField(
                isLiked = overlayData.likeData!!.likes,
                updateIsLiked = {
                    overlayData.likeData!!.onLikeChange(it)
                }
            )
        }
    }
}

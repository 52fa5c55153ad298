/*
 * Draws the media viewer's 56dp white footer bar. On the left it can show a rating icon, plus a
 * profile-picture badge; in the centre a page counter; on the right an optional view-album button.
 * Two remembered flags open info dialogs: each icon button toggles its flag, and the dialog is
 * drawn after the bar while the flag is true. The two mapping functions turn a RatingPicture into
 * a drawable or string resource, and the drawable lookup also decides whether the left group
 * appears at all.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.views

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.compose.White
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.data.model.RatingPicture
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsTextButton
import com.evberio.android.app.profile.data.model.ProfileDom

@Composable
fun MediaViewerOverlayFooterView(
    currentPicture: State<PictureDom?>,
    currentPage: State<Int?>,
    size: Int?,
    showViewAlbum: Boolean = true,
    onViewAlbumClicked: () -> Unit = {},
    showRatingIcon: Boolean = true,
    ownProfile: State<ProfileDom?>? = null
) {
    // Kept across recompositions by remember; each flag is toggled by its icon button and handed
    // as the same State object to MediaViewerInfoDialog.
    val showRatingDialog = remember { mutableStateOf(false) }
    val showIsProfilePicDialog = remember { mutableStateOf(false) }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .background(color = White)
            .padding(start = 18.dp, end = 16.dp)
    ) {
        // Left: rating icon (only when picture has a rating and showRatingIcon is true)
        val ratingIcon = ratingIconResId(currentPicture.value?.rating)
        // ILLEGAL has a label but no drawable, so for ILLEGAL or a null rating the whole left
        // group, badge included, is left out even when showRatingIcon is true.
        if (showRatingIcon && ratingIcon != null) {
            Row(
                modifier = Modifier.align(Alignment.CenterStart),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                IconButton(
                    onClick = { showRatingDialog.value = !showRatingDialog.value },
                    modifier = Modifier.size(24.dp)
                ) {
                    val picture = currentPicture.value
                    // Repeats the lookup done for ratingIcon; painterResource needs a non-null id,
                    // so tag_erotic fills in when the lookup yields null.
                    val resId = ratingIconResId(picture?.rating)
                    Icon(
                        painter = painterResource(id = resId ?: R.drawable.tag_erotic),
                        contentDescription = "Picture rating",
                        tint = Color.Gray
                    )
                }

                // Compares ids through safe calls. For example, a picture whose id equals
                // ownProfile's previewPicture id shows the badge. With ownProfile null, the right
                // side evaluates to null.
                val isProfilePic = currentPicture.value?.id == ownProfile?.value?.previewPicture?.id
                if (isProfilePic) {
                    IconButton(
                        onClick = { showIsProfilePicDialog.value = !showIsProfilePicDialog.value },
                        modifier = Modifier.size(24.dp)
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.profile_pic),
                            contentDescription = "Profile Picture"
                        )
                    }
                }
            }
        }

        // Center: paging counter (centered by Box alignment)
        MediaViewerPagingCounter(
            currentPage.value ?: 0,
            size ?: 0,
            Modifier.wrapContentSize().align(Alignment.Center)
        )

        // Right: view album button, pinned to the end
        if (showViewAlbum) {
            // Pinned to the end of the Box, while the counter stays centred by its own alignment.
            DsTextButton(
                modifier = Modifier.align(Alignment.CenterEnd),
                text = stringResource(id = R.string.media_viewer_view_album),
                onClick = { onViewAlbumClicked() }
            )
        }
    }

    // Opened only from the rating button, which exists only when an icon was found; message and
    // image are looked up again from the rating current at the time this is drawn.
    if (showRatingDialog.value) {
        MediaViewerInfoDialog(
            showDialog = showRatingDialog,
            header = R.string.mediaviewer_info_title,
            message = ratingLabelResId(currentPicture.value?.rating)!!,
            image = ratingIconResId(currentPicture.value?.rating)!!
        )
    }

    // Uses fixed resources, so it does not depend on the picture's rating.
    if (showIsProfilePicDialog.value) {
        MediaViewerInfoDialog(
            showDialog = showIsProfilePicDialog,
            header = R.string.media_viewer_is_profile_pic_title,
            message = R.string.media_viewer_is_profile_pic_message,
            image = R.drawable.profile_pic
        )
    }
}

/**
 * Maps each rating to its tag drawable. ILLEGAL, null and any other unmatched value give null,
 * which callers treat as "no icon".
 */
@DrawableRes
fun ratingIconResId(picture: RatingPicture?): Int? {
    return when (picture) {
        RatingPicture.NEUTRAL -> R.drawable.tag_neutral
        RatingPicture.EROTIC -> R.drawable.tag_erotic
        RatingPicture.HARDCORE -> R.drawable.tag_hardcore
        RatingPicture.REJECTED -> R.drawable.tag_rejected
        RatingPicture.QUEUED -> R.drawable.tag_rejected_queued
        RatingPicture.APP_SAFE -> R.drawable.tag_app_safe
        else -> null
    }
}

/**
 * ILLEGAL reuses the REJECTED label text. Unmatched values and null give null.
 */
@StringRes
fun ratingLabelResId(picture: RatingPicture?): Int? {
    return when (picture) {
        RatingPicture.NEUTRAL -> R.string.mediaviewer_info_label_neutral
        RatingPicture.EROTIC -> R.string.mediaviewer_info_label_erotic
        RatingPicture.HARDCORE -> R.string.mediaviewer_info_label_hardcore
        RatingPicture.REJECTED -> R.string.mediaviewer_info_label_rejected
        RatingPicture.ILLEGAL -> R.string.mediaviewer_info_label_rejected
        RatingPicture.QUEUED -> R.string.mediaviewer_info_label_rejected_queued
        RatingPicture.APP_SAFE -> R.string.mediaviewer_info_label_app_safe
        else -> null
    }
}

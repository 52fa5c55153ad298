/*
 * Renders one entry in a list of liked pictures. It shows the picture, sized from the list height,
 * with an optional report button, the poster's info and a likes bar drawn over it. The like state
 * and count are kept locally in saveable state. They are seeded from likeNumber and pictureLiked
 * only when the account is confirmed. Double taps and the likes bar both change this local state
 * and pass the new state and count to onPictureLikeClicked. Single taps, report clicks and
 * like-count clicks are forwarded to the caller with the picture or its ids.
 */
package com.evberio.android.app.mediaviewer.picturesiliked

import imageloader.AvatarImageLoader

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.IntState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.evberio.android.app.R
import com.evberio.android.app.compose.views.glide.GlideImageView
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.mediaviewer.composables.LikesBar
import com.evberio.android.app.radar.discover.model.likedbyme.PictureILikedUiModel

/**
 * A null pictureLiked leaves the like state unknown. While the local state is null, a double tap
 * changes nothing and sends no callback.
 */
@Composable
fun PictureILikedListItem(
    item: PictureILikedUiModel,
    lazyColumnHeight: IntState,
    likeNumber: Int,
    pictureLiked: Boolean?,
    showReportButton: Boolean,
    isAccountConfirmed: Boolean,
    hideLikes: Boolean,
    onPictureClicked: (PictureDom) -> Unit,
    onLikesCountClicked: (String) -> Unit,
    onPictureLikeClicked: (liked: Boolean, pictureId: String, likeCount: Int) -> Unit,
    onReportClicked: (pictureId: String) -> Unit,
    trackOnProfileClicked: () -> Unit
) {
    fun notifyLikesCountClicked() = onLikesCountClicked(item.pictureDom.id)
    // A report click is dropped when the picture has no reportId, so onReportClicked only ever
    // receives a non-null id.
    fun notifyReportClicked() = item.pictureDom.reportId?.let { onReportClicked(item.pictureDom.reportId!!) }

    // -1 here and null below mean unset until the LaunchedEffect copies the caller's values.
    // rememberSaveable keeps local edits across recomposition and saved-state restoration.
    var likeCount: Int by rememberSaveable { mutableIntStateOf(-1) }

    var isPictureLiked: Boolean? by rememberSaveable { mutableStateOf<Boolean?>(null) }

    // LikesBar supplies the new value, so this sets the state rather than flipping it. The count
    // then moves by one, and the updated count is what gets reported: with 5 likes, liked = true
    // gives 6, and the callback receives 6.
    fun onLikeToggled(liked: Boolean) {
        isPictureLiked = liked
        if (isPictureLiked == true) {
            likeCount++
        } else {
            likeCount--
        }

        onPictureLikeClicked(liked, item.pictureDom.id, likeCount)
    }

    // Runs again only when likeNumber or pictureLiked change. For an unconfirmed account the local
    // values stay at -1 and null, so the likes bar shows those values.
    LaunchedEffect(likeNumber, pictureLiked) {
        if (isAccountConfirmed) {
            isPictureLiked = pictureLiked
            likeCount = likeNumber
        }
    }

    // Height derived from the list height and the picture's own height
    Box(
        modifier = Modifier
            .height(
                height = AvatarImageLoader.scaledHeight(
                    LocalDensity.current,
                    lazyColumnHeight.intValue,
                    item.pictureDom.height,
                )
            ),
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit) {
                    // A double tap flips a known state and moves the count to match. For example,
                    // liked with 5 likes becomes unliked with 4, and the callback receives (false,
                    // id, 4). A single tap opens the picture whatever the like state.
                    detectTapGestures(
                        onDoubleTap = {
                            if (!hideLikes && isAccountConfirmed) {
                                isPictureLiked?.let {
                                    // Toggle
                                    isPictureLiked = !it

                                    if (isPictureLiked == true) {
                                        likeCount++
                                    } else {
                                        likeCount--
                                    }
                                }

                                // With an unknown state the callback does not fire and nothing
                                // changes.
                                isPictureLiked?.let { onPictureLikeClicked(it, item.pictureDom.id, likeCount) }
                            }
                        },
                        onTap = { onPictureClicked(item.pictureDom) }
                    )
                }
                .align(alignment = Alignment.Center),
        ) {
            // The image fills the inner box. The report button, user info and likes bar are
            // composed after it, so they are drawn on top of it.
            GlideImageView(
                modifier = Modifier.fillMaxSize(),
                pictureDom = item.pictureDom,
            )

            // When showReportButton is false, no report control is composed at all.
            if (showReportButton) {
                IconButton(
                    onClick = ::notifyReportClicked,
                    modifier = Modifier
                        .size(size = 40.dp)
                        .align(alignment = Alignment.TopEnd)
                        .padding(all = 8.dp),
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_notification_report_grey),
                        contentDescription = stringResource(
                            id = R.string.signaling_mediaviewer_report_icon,
                        ),
                    )
                }
            }

            // A missing preview picture is replaced with PictureDom.empty(), so UserInfo always
            // receives a value.
            UserInfo(
                username = item.username,
                previewImage = item.previewPicture ?: PictureDom.empty(),
                profileId = item.profileId,
                trackOnProfileClicked = trackOnProfileClicked,
            )

            // The bar shows the local count and state rather than the parameters. This way it
            // reflects a toggle right away, before the caller sends new values.
            LikesBar(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .align(alignment = Alignment.BottomCenter),
                imageId = item.pictureDom.imageId,
                likes = likeCount,
                isLiked = isPictureLiked,
                onLikesCountClicked = ::notifyLikesCountClicked,
                onLikeToggled = ::onLikeToggled,
            )
        }
    }
}

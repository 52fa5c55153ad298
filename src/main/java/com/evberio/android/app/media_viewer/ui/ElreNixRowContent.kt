package com.evberio.android.app.media_viewer.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.compose.views.glide.PictureGlideImageView

/**
 * One picture with its like row below it (like icon and like counter).
 *
 * The picture takes the measured list height (picturesLikesListHeight, in px) minus the like row
 * when it is known, and a square otherwise. Tapping the picture calls onPictureClicked, tapping the
 * counter opens the likes of the picture (onElreNixClicked with the picture id), and tapping the
 * icon reports the new like state through onPictureReacted(isLiked, pictureId, reactionId).
 * In a preview nothing reacts to taps. onPictureUsernameClicked is called when the picture is
 * shown as a list item (isPictureListItemView) and its row is tapped outside the like controls.
 * isImpressum and fromTheirPictureScreen are passed on by the callers for the row's context; the
 * row looks the same for both.
 */
@Composable
fun ElreNixRowContent(
    picture: PictureDom,
    picturesLikesListHeight: MutableIntState,
    isPreview: Boolean,
    isPictureListItemView: Boolean,
    onPictureUsernameClicked: () -> Unit,
    pictureLikeItemResult: State<PictureLikeItem?>,
    isImpressum: Boolean,
    fromTheirPictureScreen: Boolean,
    onPictureClicked: (PictureDom) -> Unit,
    onElreNixClicked: (String) -> Unit,
    onPictureReacted: (isLiked: Boolean, pictureId: String, reactionId: String?) -> Unit
) {
    val likeItem = pictureLikeItemResult.value
    val likeRowHeight = 56.dp
    val listHeight = with(LocalDensity.current) { picturesLikesListHeight.intValue.toDp() }
    val pictureModifier = if (picturesLikesListHeight.intValue > 0 && listHeight > likeRowHeight) {
        Modifier.fillMaxWidth().height(listHeight - likeRowHeight)
    } else {
        Modifier.fillMaxWidth().aspectRatio(1f)
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .then(
                if (isPictureListItemView && !isPreview) Modifier.clickable { onPictureUsernameClicked() }
                else Modifier
            )
    ) {
        PictureGlideImageView(
            modifier = if (isPreview) pictureModifier else pictureModifier.clickable { onPictureClicked(picture) },
            picture = picture,
            contentScale = ContentScale.Fit
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(likeRowHeight)
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Until the like state has loaded the icon takes no space and can't be tapped.
            MediaViewerLikeIcon(
                liked = likeItem?.isPictureLiked,
                onPictureLikeClicked = { isLiked ->
                    if (!isPreview) onPictureReacted(isLiked, picture.id, likeItem?.reactionId)
                }
            )
            MediaViewerLikeText(
                likeCount = likeItem?.likeCount ?: 0,
                onLikeClick = { if (!isPreview) onElreNixClicked(picture.id) }
            )
        }
    }
}

/*
 * Composes a screen that shows one picture with its like state, under a toolbar whose close icon
 * calls onClosePressed and whose title puts the username into a string resource.
 * LikedPictureScreenRoute only forwards its arguments to likedPictureScreen. The screen observes
 * the view model's likesState, remembers the content column's height, and passes both, with the
 * view model's picture, to ElreNixRowContent. Reactions coming back from that row call the view
 * model to add or remove a like.
 */
package app.elrenix

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.compose.views.DsToolbar
import com.evberio.android.app.core.ui.components.compose.views.DsToolbarPrimaryTitleWithArgument
import com.evberio.android.app.media_viewer.ui.ElreNixRowContent
import app.radar.compose.ThemeColors

@Composable
fun LikedPictureScreenRoute(
    username: String,
    likedPictureScreenViewModel: ElreNixViewModel,
    onPictureClicked: (PictureDom) -> Unit,
    onElreNixClicked: (String) -> Unit,
    onClosePressed: () -> Unit
) {
    likedPictureScreen(
        username,
        likedPictureScreenViewModel,
        onPictureClicked,
        onElreNixClicked,
        onClosePressed
    )
}

@Composable
 fun likedPictureScreen(
    username: String,
    likedPictureScreenViewModel: ElreNixViewModel,
    onPictureClicked: (PictureDom) -> Unit,
    onElreNixClicked: (String) -> Unit,
    onClosePressed: () -> Unit
) {
    // observeAsState starts from the LiveData's current value, which may be null before anything
    // is set, and recomposes the screen on each later emission.
    val pictureLikeItemResult = likedPictureScreenViewModel.likesState.observeAsState()
    // Zero means the column has not been measured yet. rememberSaveable keeps the value across
    // configuration changes, so a restored non-zero height stays in place and is not replaced by
    // the new layout's size.
    val picturesLikesListHeight = rememberSaveable { mutableIntStateOf(0) }
    Scaffold(
        topBar = {
            DsToolbar(
                iconRes = R.drawable.ic_close,
                onBackButtonClicked = onClosePressed,
                title = {
                    DsToolbarPrimaryTitleWithArgument(
                        id = R.string.toolbar_picture_likes_caption,
                        stringArg = username
                    )
                }
            )
        },
        containerColor = ThemeColors.colorTransparent
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = it.calculateTopPadding(), bottom = it.calculateBottomPadding())
                .onGloballyPositioned { coordinates ->
                    // Keep the first measured height of the list area
                    if (picturesLikesListHeight.intValue == 0) {
                        // For example, a first layout pass reporting 1800 px stores 1800, and
                        // later passes reporting 1750 leave it at 1800, because the guard above no
                        // longer matches.
                        picturesLikesListHeight.intValue = coordinates.size.height
                    }
                },
        ) {
            // This reads the picture the navigation entry stored in picture before composing
            // this screen.
            val picture = likedPictureScreenViewModel.picture

            // The flags are fixed for this screen: it is not a preview or a list item, impressum
            // mode is on, and tapping the picture's username does nothing.
            ElreNixRowContent(
                picture,
                picturesLikesListHeight,
                isPreview = false,
                isPictureListItemView = false,
                onPictureUsernameClicked = {},
                pictureLikeItemResult,
                isImpressum = true,
                fromTheirPictureScreen = false,
                onPictureClicked = onPictureClicked,
                onElreNixClicked = onElreNixClicked,
                onPictureReacted = { isLiked, _, _ ->
                    if (isLiked) {
                        likedPictureScreenViewModel.likePicture()
                    } else {
                        likedPictureScreenViewModel.deletePictureLike()
                    }
                }
            )
        }
    }
}

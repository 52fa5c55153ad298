/*
 * Shows the pictures of one chat message in a vertical scrolling list under a toolbar, with data
 * coming from ChatPictureViewModel. While the observed picture details are still null, the screen
 * asks the view model to load them for the given message and selected picture token. A successful
 * result is copied into remembered state, so the list and title stay as they were while the state
 * is Idle or Error. Tapping a picture first stores its index in the view model and then passes the
 * picture to the caller.
 */
package com.evberio.android.app.mediaviewer.chat

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier

import com.evberio.android.app.R
import com.evberio.android.app.compose.views.DsToolbar
import com.evberio.android.app.compose.views.DsToolbarPrimaryTitle
import com.evberio.android.app.compose.views.DsToolbarPrimaryTitleWithArgument
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.core.model.data.Resource
import com.evberio.android.app.mediaviewer.composables.VerticalScrollList

@Composable
fun ChatPictureScreen(
    messageId: String,
    selectedPictureUrlToken: String,
    viewModel: ChatPictureViewModel,
    onBackBtnClicked: () -> Unit,
    onPictureClicked: (PictureDom) -> Unit
) {
    val pictureDetails by viewModel.pictureDetails.observeAsState()
    // The initial value of 0 keeps the list at its first item until the view model emits a
    // selected index.
    val indexToScroll by viewModel.selectedPictureIndex.observeAsState(0)
    // These remembered copies keep the last successful data, so a later Idle or Error state does
    // not clear the list or the title.
    var items by remember { mutableStateOf<List<PictureDom>>(emptyList()) }
    var isReceivedMessage by remember { mutableStateOf(false) }
    var username by remember { mutableStateOf("") }

    // This check runs on every composition, so the load request repeats on each recomposition
    // until a value is emitted.
    if (pictureDetails == null) {
        viewModel.loadPictureDetails(messageId, selectedPictureUrlToken)
    }
    when (val state = pictureDetails) {
        is Resource.Error,
        Resource.Idle -> {
        }
        is Resource.Success -> {
            // A Success state is expected to carry non-null data, and the non-null assertion
            // throws if it does not.
            val data = state.data!!
            items = data.items
            isReceivedMessage = data.isReceivedMessage
            username = data.username
        }
        else -> {
        }
    }

    Scaffold(
        topBar = { DsToolbar(onAction = onBackBtnClicked, title = {
            if (isReceivedMessage) {
                // Only received messages put the sender's username into the title; other messages
                // get the generic photo viewer title.
                DsToolbarPrimaryTitleWithArgument(R.string.chat_picture_screen_title, username)
            } else {
                DsToolbarPrimaryTitle(R.string.title_photo_viewer)
            }
        }) },
    ) { padding ->
        VerticalScrollList(
            items = items,
            indexToScroll = indexToScroll,
            onPictureClicked = { picture, index ->
                viewModel.setSelectedPictureIndex(index)
                onPictureClicked(picture)
           },
            modifier = Modifier
                .padding(top = padding.calculateTopPadding(), bottom = padding.calculateBottomPadding())
                .fillMaxWidth()
        )
    }
}

@Composable
fun ChatPictureScreenRoute(
    messageId: String,
    selectedPictureUrlToken: String,
    viewModel: ChatPictureViewModel,
    onBackBtnClicked: () -> Unit,
    onPictureClicked: (PictureDom) -> Unit
) {
    ChatPictureScreen(messageId, selectedPictureUrlToken, viewModel, onBackBtnClicked, onPictureClicked)
}

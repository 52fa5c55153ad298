/*
 * Shows the pictures of one chat message in a vertical scrolling list under a toolbar. While no
 * resource has been emitted, the screen asks the view model to load pictures for the message id
 * and selected picture token. A Loaded resource is then copied into remembered state, which drives
 * both the toolbar title and the list. A picture click first reports its index to the view model
 * and then passes the picture to the caller.
 */
package com.evberio.android.app.newmediaviewer.chat

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier

import com.evberio.android.app.R
import com.evberio.android.app.compose.views.DsToolbar
import com.evberio.android.app.compose.views.DsToolbarPrimaryTitle
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.core.model.data.Resource
import com.evberio.android.app.newmediaviewer.composables.VerticalScrollList

@Composable
fun ChatPictureScreen(
    messageId: String,
    selectedPictureUrlToken: String,
    viewModel: ChatPictureViewModel,
    onBackBtnClicked: () -> Unit,
    onPictureClicked: (PictureDom) -> Unit
) {
    val resourceState = viewModel.resource.observeAsState()
    // Holds 0 until the view model's pictures value is emitted, and is passed to the list as the
    // index to scroll to.
    val indexToScroll = viewModel.pictures.observeAsState(0)
    val items = remember { mutableStateOf(emptyList<PictureDom>()) }
    val isReceivedMessage = remember { mutableStateOf(false) }
    val username = remember { mutableStateOf("") }

    // The load is requested only while the resource is still null. Once the view model publishes
    // any resource, recomposition skips this call.
    if (resourceState.value == null) {
        viewModel.loadPictures(messageId, selectedPictureUrlToken)
    }

    // Only a Loaded resource changes the state. Error and every other state keep the previous
    // values, so the list stays empty and the own-profile title shows until data loads.
    when (val resource = resourceState.value) {
        is Resource.Loaded -> {
            // Relies on Loaded carrying non-null data; null data would throw here.
            items.value = resource.data!!.items
            isReceivedMessage.value = resource.data.isReceivedMessage
            username.value = resource.data.username
        }
        is Resource.Error -> {
        }
        else -> {
        }
    }

    Scaffold(
        topBar = {
            DsToolbar(
                onCloseBtnClicked = onBackBtnClicked
            ) {
                // Received messages show the sender's name as the title, and the user's own
                // messages show the own-profile title.
                if (isReceivedMessage.value) {
                    // title string resource formatted with the sender's name
                    DsToolbarPrimaryTitle(2132018193, username.value)
                } else if (!isReceivedMessage.value) {
                    DsToolbarPrimaryTitle(R.string.profile_title_own_profile)
                }
            }
        },
        content = { paddingValues ->
            VerticalScrollList(
                items = items.value,
                indexToScroll = indexToScroll.value,
                onPictureClicked = { picture, index ->
                    viewModel.selectPicture(index)
                    onPictureClicked(picture)
                },
                modifier = Modifier
                    .padding(top = paddingValues.calculateTopPadding(), bottom = paddingValues.calculateBottomPadding())
                    .fillMaxWidth()
            )
        }
    )
}

@Composable
fun ChatPictureScreenRoute(
    messageId: String,
    selectedPictureUrlToken: String,
    viewModel: ChatPictureViewModel,
    onBackBtnClicked: () -> Unit,
    onPictureClicked: (PictureDom) -> Unit
) {
    // Forwards every argument unchanged.
    ChatPictureScreen(messageId, selectedPictureUrlToken, viewModel, onBackBtnClicked, onPictureClicked)
}

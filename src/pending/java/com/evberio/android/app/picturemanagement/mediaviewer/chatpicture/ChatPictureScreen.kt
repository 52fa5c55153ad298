/*
 * Shows a chat message's image attachments in a full-screen pager, with a top bar holding a back
 * button and a bottom overlay with the sender's profile, send date and a footer. ChatPictureRoute
 * forwards to ChatPictureScreen, which reads the message from the view model and passes its images
 * and chat partner id back to it. It then observes the attachment list and profile LiveData as
 * Compose state. Tapping the pager toggles hideOverlay and starting a drag sets it, so both bars
 * animate out. The pager writes its page into currentPage, which the footer uses to pick the
 * picture it shows.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.chatpicture

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.evberio.android.app.compose.AppTheme
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.data.message.model.MessageAttachmentDom
import com.evberio.android.app.picturemanagement.mediaviewer.MediaViewerViewModel
import com.evberio.android.app.picturemanagement.mediaviewer.OldMediaViewerOverlay
import com.evberio.android.app.picturemanagement.mediaviewer.album.MediaViewerOverlayData
import com.evberio.android.app.picturemanagement.mediaviewer.views.MediaViewerOverlayFooterView
import com.evberio.android.app.picturemanagement.mediaviewer.views.mediaViewerImagePager

/**
 * Passes every argument straight through, with the close callback becoming the back-button
 * callback and the selected token moved to the front.
 */
@Composable
fun ChatPictureRoute(
    viewModel: ChatPictureScreenViewModel,
    mediaViewerViewModel: MediaViewerViewModel,
    selectedPictureUrlToken: String?,
    onCloseScreenClicked: () -> Unit
) {
    ChatPictureScreen(selectedPictureUrlToken, viewModel, mediaViewerViewModel, onCloseScreenClicked)
}

@Composable
fun ChatPictureScreen(
    selectedPictureUrlToken: String?,
    viewModel: ChatPictureScreenViewModel,
    mediaViewerViewModel: MediaViewerViewModel,
    onBackBtnClicked: () -> Unit
) {
    // When there is no message, both the image list and the partner id given to setAttachments are
    // null.
    val message = viewModel.getMessage()
    // filterIsInstance keeps only image attachments and drops other attachment kinds.
    val images = message?.attachments
        ?.filterIsInstance<MessageAttachmentDom.Image>()
    viewModel.setAttachments(images, message?.chatPartner?.userId)

    val profileDomLD = viewModel.getProfile()

    // observeAsState yields null until the LiveData first emits, so every reader below must handle
    // a null value.
    val profileDomState = profileDomLD.observeAsState()
    val chatPictureUiStates = viewModel.getAttachments().observeAsState()
    // The returned state is not read; the call only keeps the report LiveData observed while this
    // screen is composed.
    mediaViewerViewModel.observeReportState().observeAsState()

    // Starts false, so both bars are visible when the screen opens.
    var hideOverlay by remember { mutableStateOf(false) }
    // Kept as a MutableState object rather than a delegate because the footer receives it directly
    // as currentItem.
    val currentPage = remember { mutableStateOf(0) }

    AppTheme {
        // The pager is composed only for a non-null, non-empty attachment list; otherwise the body
        // stays blank. A null selected token is passed as an empty string.
        Scaffold(
            modifier = Modifier.safeDrawingPadding(),
            content = {
                chatPictureUiStates.value
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { uiStates ->
                        mediaViewerImagePager(
                            pictures = uiStates.map { it.picture },
                            selectedEntry = selectedPictureUrlToken.orEmpty(),
                            onCurrentPageChanged = { currentPage.value = it },
                            onContentClicked = { hideOverlay = !hideOverlay },
                            onDragStart = { if (!hideOverlay) hideOverlay = true }
                        )
                    }
            },
            topBar = {
                AnimatedVisibility(
                    visible = !hideOverlay,
                    enter = fadeIn() + expandVertically(),
                    exit = fadeOut() + shrinkVertically()
                ) {
                    // The empty title and transparent container leave only the back arrow drawn
                    // over the image.
                    TopAppBar(
                        title = { },
                        navigationIcon = {
                            IconButton(onClick = onBackBtnClicked) {
                                Icon(
                                    Icons.AutoMirrored.Filled.ArrowBack,
                                    contentDescription = null
                                )
                            }
                        },
                        colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
                    )
                }
            },
            bottomBar = {
                AnimatedVisibility(
                    visible = !hideOverlay,
                    enter = fadeIn() + expandVertically(),
                    exit = fadeOut() + shrinkVertically()
                ) {
                    Column {
                        // sentAt is rebuilt from the message date each time this block composes
                        // and is null when there is no message.
                        OldMediaViewerOverlay(
                            MediaViewerOverlayData(
                                profileData = profileDomState,
                                sentAt = mutableStateOf(message?.date)
                            )
                        )

                        // Before the attachments are first loaded, the footer is still drawn, with
                        // PictureDom.empty() in place of a picture, as it is when currentPage is
                        // outside the list.
                        val currentAlbumStat = chatPictureUiStates.value
                            ?.getOrNull(currentPage.value)
                            ?.picture
                            ?: PictureDom.empty()

                        currentAlbumStat.run {
                            // With three pictures and currentPage 2, the footer gets the third
                            // picture; if currentPage were 5 it gets PictureDom.empty(). albumSize
                            // stays 1 and isFirstPic stays false whatever the page.
                            MediaViewerOverlayFooterView(
                                picture = mutableStateOf(currentAlbumStat),
                                currentItem = currentPage,
                                albumSize = 1,
                                isFirstPic = false,
                                showProfileSection = false
                            )
                        }
                    }
                }
            },

            containerColor = Color.Unspecified,
        )
    }
}

/*
 * Shows a full-screen list of a chat message's pictures, with a toolbar and a dialog for reporting
 * a picture. ChatPictureScreen observes ChatViewModel2's UI state, its selected picture index and
 * ReportPictureViewModel's report state, and copies successful results into remembered local state
 * that drives the toolbar title and the list. Tapping a picture stores its index in
 * ChatViewModel2, then calls the caller's callback. The list's token callback opens the report
 * dialog, whose submit action sends that token to ReportPictureViewModel.
 */
package app.messages.chat

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.core.ui.ApiResult
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.compose.views.findActivity
import com.evberio.android.app.core.ui.components.compose.views.DsToolbar
import com.evberio.android.app.core.ui.components.compose.views.DsToolbarPrimaryTitle
import com.evberio.android.app.core.ui.components.compose.views.DsToolbarPrimaryTitleWithArgument
import com.evberio.android.app.core.ui.components.compose.views.LoadingViewFullScreen
import com.evberio.android.app.media_viewer.report_picture.ReportPictureDialog
import com.evberio.android.app.media_viewer.report_picture.ReportPictureViewModel
import com.evberio.android.app.media_viewer.ui.VerticalScrollList

/**
 * Passes every argument unchanged to ChatPictureScreen; the navigation graph calls this entry.
 */
@Composable
fun ChatPictureScreenRoute(
    messageId: String,
    selectedPictureUrlToken: String,
    viewModel: ChatViewModel2,
    reportPictureViewModel: ReportPictureViewModel,
    onBackBtnClicked: () -> Unit,
    onPictureClicked: (PictureDom) -> Unit
) {
    ChatPictureScreen(
        messageId,
        selectedPictureUrlToken, viewModel,
        reportPictureViewModel,
        onBackBtnClicked, onPictureClicked
    )
}

@Composable
fun ChatPictureScreen(
    messageId: String,
    selectedPictureUrlToken: String,
    viewModel: ChatViewModel2,
    reportPictureViewModel: ReportPictureViewModel,
    onBackBtnClicked: () -> Unit,
    onPictureClicked: (PictureDom) -> Unit
) {
    val uiState by viewModel.uiState.observeAsState()
    // Holds 0 until the view model emits an index, so the list first receives index 0.
    val selectedPictureIndex by viewModel.getSelectedPictureIndex().observeAsState(0)
    val reportState by reportPictureViewModel.getReportState().observeAsState()
    // These values last only while the screen stays in composition and are rewritten from each
    // successful state.
    val pictures = remember { mutableStateOf<List<PictureDom>>(listOf()) }
    val loadFailed = remember { mutableStateOf(false) }
    val pictureToken = remember { mutableStateOf("") }
    val reportDialogShown = remember { mutableStateOf(false) }
    val reportComment = remember { mutableStateOf("") }
    val activity = LocalContext.current.findActivity()

    // Requests the pictures as long as no state has arrived yet
    if (uiState == null) {
        viewModel.loadMessagePictures(messageId, selectedPictureUrlToken)
    }

    // Loading and Error leave the remembered pictures and title values as they were, so an error
    // after a success keeps the earlier list on screen.
    when (val state = uiState) {
        null, ApiResult.Loading -> { /* nothing */
        }

        is ApiResult.Error -> { /* nothing */
        }

        is ApiResult.Success<ChatScreenUiState> -> {
            // A Success whose data is null also changes nothing.
            state.data?.let { data ->
                pictures.value = data.pictures
                // The toolbar title branches on this flag: true shows the title with pictureToken
                // as its argument, false shows the error-loading title.
                loadFailed.value = data.isReceivedMessage
                pictureToken.value = data.username
            }
        }
    }

    if (reportDialogShown.value) {

        // The lambda reads reportComment when it runs, not when it is remembered, so it submits
        // the token that pictureTokenChanged stored last.
        val reportActionClicked = remember(reportPictureViewModel) {
            { token: String ->
                reportPictureViewModel.submitReport(
                    token,
                    reportComment.value
                )
            }
        }

        val dismiss = remember {
            { reportDialogShown.value = false }
        }
        // Unlike dismiss, this also reports a viewer-closed event to ChatViewModel2 before it
        // hides the dialog.
        val close = remember(viewModel) {
            {
                viewModel.trackViewerClosed()
                reportDialogShown.value = false
            }
        }

        ReportPictureDialog(activity, reportActionClicked, dismiss, close)
    }

    Scaffold(
        topBar = {
            DsToolbar(
                onBackButtonClicked = onBackBtnClicked,
                title = {
                when (loadFailed.value) {
                    true -> DsToolbarPrimaryTitleWithArgument(
                        R.string.media_viewer_report_picture_title,
                        pictureToken.value
                    )

                    false -> DsToolbarPrimaryTitle(
                        R.string.media_viewer_report_picture_title_error_loading
                    )
                }
                }
            )
        }
    ) { paddingValues ->
        val listModifier = Modifier
            .padding(top = paddingValues.calculateTopPadding(), bottom = paddingValues.calculateBottomPadding())
            .fillMaxSize()

        // The remember is keyed on both inputs, so a new view model or callback replaces the
        // captured ones.
        val pictureClicked = remember(viewModel, onPictureClicked) {
            { picture: PictureDom, index: Int ->
                viewModel.selectPicture(index)
                onPictureClicked(picture)
            }
        }

        // Stores the list's token in reportComment and shows the dialog, so the next recomposition
        // composes ReportPictureDialog.
        val pictureTokenChanged = remember {
            { pictureToken: String ->
                reportDialogShown.value = true
                reportComment.value = pictureToken
            }

        }

        VerticalScrollList(
            pictures.value,
            selectedPictureIndex,
                pictureClicked,
            reportPictureViewModel.isCaptchaEnabled(),
            pictureTokenChanged,
            listModifier
        )
    }

    // The loading view is emitted after the Scaffold, and only while a report submission is in the
    // Loading state.
    if(reportState is ApiResult.Loading) LoadingViewFullScreen(Modifier.fillMaxSize())
}

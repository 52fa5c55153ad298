/*
 * Renders a screen that lets a user report another user for a chosen reason, and block or unblock
 * them. The composable observes three LiveData streams of Resource from ReportAndBlockViewModel:
 * report reasons, block/unblock result and report result. It folds them into one loading flag and
 * forwards successes to the caller's callbacks. Reasons that need more input are handed to
 * navigation callbacks, while the others, and the block and unblock buttons, call the view model
 * directly with userId and sourceScreen.
 */
package com.evberio.android.app.reportandblock

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Divider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.evberio.android.app.R
import com.evberio.android.app.compose.BackgroundColor
import com.evberio.android.app.compose.BodyTextStyle
import com.evberio.android.app.compose.SurfaceColor
import com.evberio.android.app.compose.TextColorPrimary
import com.evberio.android.app.compose.TextColorSecondary
import com.evberio.android.app.compose.TitleTextStyle
import com.evberio.android.app.compose.views.DsToolbar
import com.evberio.android.app.compose.views.DsToolbarPrimaryTitleWithArgument
import com.evberio.android.app.compose.views.LoadingViewFullScreen
import com.evberio.android.app.compose.views.buttons.SecondaryButton
import com.evberio.android.app.compose.views.buttons.SecondaryButtonDestructive
import com.evberio.android.app.content.model.ReportReason
import com.evberio.android.app.core.model.data.Resource

@Composable
internal fun ReportAndBlockScreen(
    username: String,
    userId: String,
    sourceScreen: Int,
    isBlocked: Boolean,
    viewModel: ReportAndBlockViewModel,
    onNavigateBack: () -> Unit,
    showValdaZoDialog: () -> Unit,
    onBlockOrUnblockSuccess: () -> Unit,
    onReportHateSpeechClick: (ReportReason?) -> Unit,
    onReportUserWithCommentClick: (ReportReason?) -> Unit,
    onReportUserSuccess: () -> Unit,
) {
    // Each LiveData is turned into Compose state, so any new value from the view model recomposes
    // the whole screen and re-runs the three when blocks below.
    val reportReasons = viewModel.reportReasons.observeAsState()
    val isBlockedOrUnblocked = viewModel.blockOrUnblockState.observeAsState()
    val isReported = viewModel.reportUserState.observeAsState()
    // The loading flag is remembered, but all three when blocks write to it on every
    // recomposition, so the last matching branch wins. For example, reasons in Success set it to
    // false, but a block state of Idle then sets it back to true and the spinner shows.
    val isLoading = remember { mutableStateOf(false) }
    // This list is not remembered; it is rebuilt empty on each recomposition and refilled only
    // while the reasons are in Success, so Error, Idle or null data shows no reasons.
    val reportReasonList = mutableListOf<ReportReason>()

    when (val data = reportReasons.value) {
        is Resource.Error -> isLoading.value = false
        Resource.Idle -> isLoading.value = true
        is Resource.Success -> {
            isLoading.value = false
            // A Success whose data is null adds nothing, leaving the reason list empty with only
            // the heading shown.
            data.data?.let { reportReasonList.addAll(it) }
        }

        else -> Unit
    }
    // The success callbacks run directly from composition, so they fire each time this screen
    // recomposes while the state holds the value.
    when (val data = isBlockedOrUnblocked.value) {
        is Resource.Error -> {
            isLoading.value = false
            // Only this exact errorType string opens the dialog; any other block or unblock error
            // just clears the loading flag.
            if (data.errorType == "ERROR_TYPE_LIMIT_EXCEEDED") {
                // Keying the effect on the error object shows showValdaZoDialog once per distinct
                // error, rather than on every recomposition like the success callbacks.
                LaunchedEffect(data) {
                    showValdaZoDialog()
                }
            }
        }

        Resource.Idle -> isLoading.value = true
        is Resource.Success -> onBlockOrUnblockSuccess()
        else -> Unit
    }

    // The value is not bound here because only the state type decides the branch; the Success
    // payload is never read.
    when (isReported.value) {
        is Resource.Error -> isLoading.value = false
        Resource.Idle -> isLoading.value = true
        is Resource.Success -> onReportUserSuccess()
        else -> Unit
    }

    Scaffold(
        topBar = {
            DsToolbar(
                onNavigateBack = { onNavigateBack() },
                title = {
                    DsToolbarPrimaryTitleWithArgument(
                        resId = R.string.report_and_block_title_2,
                        argument = username,
                    )
                }
            )
        },
        containerColor = BackgroundColor,
    ) {
        // The scrollable reason list and the block section are stacked in this Box; the block
        // section is drawn second and aligned to the bottom, so where the two overlap it covers
        // the list.
        Box(
            modifier = Modifier
                .padding(top = it.calculateTopPadding())
                .fillMaxSize(),
        ) {
            // The list takes at most 75% of the Box height and scrolls within it, which leaves the
            // remaining space for the bottom section.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.75f)
                    .verticalScroll(rememberScrollState()),
            ) {
                Text(
                    text = stringResource(R.string.report_and_block_report_user),
                    modifier = Modifier
                        .padding(16.dp),
                    color = TextColorPrimary,
                    style = BodyTextStyle,
                )
                // Each reason gets its own row and divider, in the order the view model supplied
                // them.
                reportReasonList.forEach { reportReason ->
                    ReportReasonItem(
                        reason = reportReason,
                        onReportHateSpeechClick = { reason ->
                            onReportHateSpeechClick(reason)
                        },
                        onReportUserWithCommentClick = { reason ->
                            onReportUserWithCommentClick(reason)
                        },
                        reportUser = { reason ->
                            viewModel.reportUser(userId, reason, null, sourceScreen)
                        },
                    )
                    Divider(
                        thickness = 1.dp,
                        color = Color(0x1AFFFFFF),
                    )
                }
            }
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = it.calculateBottomPadding())
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(SurfaceColor),
            ) {
                // The heading and the button below both follow the isBlocked parameter, not
                // blockOrUnblockState, so the screen does not flip its mode after a successful
                // action; the caller is told through onBlockOrUnblockSuccess instead.
                Text(
                    text = stringResource(
                        if (isBlocked) {
                            R.string.report_and_block_unblock_user
                        } else {
                            R.string.report_and_block_block_user
                        }
                    ),
                    modifier = Modifier.padding(16.dp),
                    color = TextColorPrimary,
                    style = TitleTextStyle,
                )
                if (isBlocked) {
                    SecondaryButton(
                        modifier = Modifier.padding(
                            start = 16.dp,
                            top = 16.dp,
                            bottom = 32.dp,
                            end = 16.dp,
                        ),
                        onClick = {
                            viewModel.unblockUser(userId, sourceScreen)
                        },
                        text = stringResource(R.string.report_and_block_unblock_button_2, username),
                    )
                } else {
                    SecondaryButtonDestructive(
                        modifier = Modifier.padding(
                            start = 16.dp,
                            top = 16.dp,
                            bottom = 32.dp,
                            end = 16.dp,
                        ),
                        onClick = {
                            viewModel.blockUser(userId, sourceScreen)
                        },
                        text = stringResource(R.string.report_and_block_block_button_2, username),
                    )
                }
            }
        }
        // The overlay is placed after the Box inside the Scaffold content, so it draws over the
        // list and the buttons while any of the three states is loading.
        if (isLoading.value) {
            LoadingViewFullScreen(modifier = Modifier.fillMaxSize())
        }
    }
}

/**
 * Shows one reason as a full-width button and sends its click down one of three paths, chosen from
 * the reason's name.
 */
@Composable
private fun ReportReasonItem(
    reason: ReportReason,
    onReportHateSpeechClick: (reportReason: ReportReason) -> Unit,
    onReportUserWithCommentClick: (reportReason: ReportReason) -> Unit,
    reportUser: (reportReason: ReportReason) -> Unit,
) {
    TextButton(
        onClick = {
            when {
                // The name is checked against "HateSpeech" first; since that name is not in the
                // comment list, the order of these two checks does not change the outcome.
                reason.isHateSpeechReason() -> onReportHateSpeechClick(reason)
                reason.isUserWithCommentReason() -> onReportUserWithCommentClick(reason)
                else -> reportUser(reason)
            }
        },
    ) {
        Column {
            Text(
                text = reason.title,
                modifier = Modifier
                    .padding(8.dp)
                    .fillMaxWidth(),
                color = TextColorSecondary,
                style = BodyTextStyle,
            )
        }
    }
}

/**
 * The match is exact and case-sensitive, so for example "other" would fall through to the direct
 * report path.
 */
private fun ReportReason.isUserWithCommentReason(): Boolean = this.name in listOf("Other", "CriminalActivity")

private fun ReportReason.isHateSpeechReason(): Boolean = this.name == "HateSpeech"

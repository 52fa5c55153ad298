/*
 * Shows a screen where the user can report another user or block or unblock them. Three LiveData
 * streams from the view model (reasons, block status, report status) are turned into Compose
 * state, and each ApiResult is mapped to a shared loading flag or to a caller callback. The screen
 * renders a scrolling list of reasons with a fixed footer holding the block or unblock button over
 * it. A tapped reason goes to one of three handlers chosen by its name, and only the plain handler
 * calls the view model directly.
 */
package com.evberio.android.app.report_and_block.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.runtime.*
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import app.core.ui.ApiResult
import com.evberio.android.app.core.ui.components.compose.views.DsToolbar
import com.evberio.android.app.core.ui.components.compose.views.DsToolbarPrimaryTitleWithArgument
import com.evberio.android.app.core.ui.components.compose.views.LoadingViewFullScreen
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsSecondaryButton
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsSecondaryButtonDestructive
import app.radar.compose.ThemeColors
import androidx.compose.material3.MaterialTheme
import app.radar.compose.bodyBoldStyle
import app.radar.compose.labelMediumStyle
import com.evberio.android.app.report_and_block.data.model.ReportReason

@Composable
fun ReportAndBlockScreen(
    username: String,
    userId: String,
    targetId: Int,
    isBlocked: Boolean,
    viewModel: ReportAndBlockViewModel,
    onNavigateBack: () -> Unit,
    showValdaZoDialog: () -> Unit,
    onBlockOrUnblockSuccess: () -> Unit,
    onReportHateSpeechClick: (reason: ReportReason) -> Unit,
    onReportUserWithCommentClick: (reason: ReportReason) -> Unit,
    onReportUserSuccess: () -> Unit
) {
    // Each observed value is null until its LiveData first emits, and the let blocks below skip
    // null, so nothing is drawn from a stream that has not emitted yet.
    val reasons = viewModel.getReportReasons().observeAsState()
    val blockStatus = viewModel.getBlockStatus().observeAsState()
    val reportStatus = viewModel.getReportStatus().observeAsState()
    
    // One flag is shared by all three streams and is written while composing, in the order
    // reasons, block, report. Within one pass a later stream's Loading or Error overrides what an
    // earlier stream set.
    val isLoading = remember { mutableStateOf(false) }
    // This list is not remembered, so it is rebuilt empty on every recomposition and refilled only
    // from a current Success. While reasons are Loading or in Error, no rows are shown.
    val reportReasonsList = mutableListOf<ReportReason>()

    reasons.value?.let { result ->
        when (result) {
            is ApiResult.Error -> {
                isLoading.value = false                
            }
            is ApiResult.Loading -> {
                isLoading.value = true                
            }
            is ApiResult.Success -> {
                isLoading.value = false
                // A Success with null data shows zero reasons.
                reportReasonsList.addAll(result.data ?: emptyList())
            }
        }
    }

    blockStatus.value?.let { result ->
        when (result) {
            is ApiResult.Error -> {
                isLoading.value = false
                // Only this exact error type opens the dialog; any other block error just clears
                // the loading flag.
                if (result.errorType == "ERROR_TYPE_LIMIT_EXCEEDED") {
                    // Keying the effect on the result runs the dialog callback once per distinct
                    // error value rather than on every recomposition, and a new error object
                    // launches it again.
                    LaunchedEffect(result) {
                        showValdaZoDialog()
                    }
                }
            }
            is ApiResult.Loading -> {
                isLoading.value = true
            }
            is ApiResult.Success -> {
                // The callback is called directly during composition, so it fires each time this
                // block is composed while Success is the latest value. The loading flag is left as
                // it was.
                onBlockOrUnblockSuccess()
            }
        }
    }

    reportStatus.value?.let { result ->
        when (result) {
            is ApiResult.Error -> {
                isLoading.value = false                
            }
            is ApiResult.Loading -> {
                isLoading.value = true                
            }
            is ApiResult.Success -> {

                // Like the block success above, this runs during composition on each pass that
                // sees Success, and it leaves the loading flag unchanged.
                onReportUserSuccess()
            }
        }
    }

    Scaffold(
        topBar = {
            DsToolbar(
                onBackButtonClicked = {
                    onNavigateBack()
                },
                title = {
                    DsToolbarPrimaryTitleWithArgument(id = R.string.feature_user_block_report_screen_title, stringArg = username)
                }
            )
        },
        containerColor = ThemeColors.colorSea,
        content = { paddingValues ->
            Box(
                modifier = Modifier
                    .padding(top = paddingValues.calculateTopPadding())
                    .fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                // The list takes at most three quarters of the box height and scrolls within it.
                // The footer column is laid over the same box at the bottom, so the two overlap
                // rather than stack.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(0.75f)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = stringResource(id = R.string.feature_user_block_report_choose_problem_text),
                        modifier = Modifier.padding(16.dp),
                        color = ThemeColors.colorSilver,
                        style = MaterialTheme.typography.bodyBoldStyle
                    )

                    // Row order follows the order of the reasons list, and a divider follows every
                    // row, the last one included.
                    reportReasonsList.forEach { reason ->
                        ReportReasonItem(
                            reason = reason,
                            onHateSpeechClick = { reportReason ->
                                onReportHateSpeechClick(reportReason)
                            },
                            onCommentClick = { reportReason ->
                                onReportUserWithCommentClick(reportReason)
                            },
                            onOtherClick = { reportReason ->
                                // Report user without comment
                                viewModel.reportUser(userId, reportReason, null, targetId)
                            }
                        )

                        Divider(
                            thickness = 1.dp,
                            color = Color(0x1AFFFFFF)
                        )
                    }
                }

                Column(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = paddingValues.calculateBottomPadding())
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .background(ThemeColors.colorTeal),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The footer text switches between the block and unblock descriptions through
                    // getTitleResId, using the same isBlocked flag as the button below.
                    Text(
                        text = stringResource(id = getTitleResId(isBlocked)),
                        modifier = Modifier
                            .padding(16.dp),
                        color = ThemeColors.colorSilver,
                        style = MaterialTheme.typography.labelMediumStyle
                    )

                    // isBlocked comes from the caller and this screen never changes it. The button
                    // only swaps between block and unblock when the caller composes the screen
                    // again with a new value.
                    if (isBlocked) {
                        DsSecondaryButton(
                            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 32.dp),
                            onClick = {
                                viewModel.unblockUser(userId, targetId)
                            },
                            title = stringResource(R.string.feature_user_block_status_unblock_user, username)
                        )
                    } else {
                        DsSecondaryButtonDestructive(
                            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 32.dp),
                            onClick = {
                                viewModel.blockUser(userId, targetId)
                            },
                            title = stringResource(R.string.feature_user_block_status_block_user, username)
                        )
                    }
                }
            }

            if (isLoading.value) {
                // This is drawn after the box, so it covers both the list and the footer while any
                // stream reports Loading.
                LoadingViewFullScreen(modifier = Modifier.fillMaxSize())
            }
        }
    )
}

/**
 * Renders one reason as a full-width tappable title and passes it to exactly one of three
 * callbacks, chosen by the reason's name. The hate speech check runs first, so a name matching
 * both checks would go to the hate speech handler.
 */
@Composable
private fun ReportReasonItem(
    reason: ReportReason,
    onHateSpeechClick: (reason: ReportReason) -> Unit,
    onCommentClick: (reason: ReportReason) -> Unit,
    onOtherClick: (reason: ReportReason) -> Unit
) {
    TextButton(
        onClick = {
            when {
                // Hate Speech reports go to their own handler
                isHateSpeech(reason) -> onHateSpeechClick(reason)

                // for Other or Criminal Activity,
                // the user can add a comment describing the report
                isOtherReason(reason) -> onCommentClick(reason)

                // all other reasons go to the remaining handler
                else -> onOtherClick(reason)
            }
        }
    ) {

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = reason.title,
                modifier = Modifier
                    .padding(8.dp)
                    .fillMaxWidth(),
                color = ThemeColors.colorAzure,
                style = MaterialTheme.typography.bodyBoldStyle
            )
        }
    }
}

/**
 * Matches whole names with exact case, so for example "other" or "Criminal Activity" would fall
 * through to the plain handler in ReportReasonItem.
 */
private fun isOtherReason(reason: ReportReason) = listOf("Other", "CriminalActivity").contains(reason.name)
/**
 * Uses exact, case-sensitive equality on the name, not the displayed title.
 */
private fun isHateSpeech(reason: ReportReason) = reason.name == "HateSpeech"
/**
 * Picks the footer description resource: isBlocked true gives the unblock text and false gives the
 * block text.
 */
private fun getTitleResId(isBlocked: Boolean) = if (isBlocked) R.string.feature_user_block_report_screen_footer_unblock_description else R.string.feature_user_block_report_screen_footer_block_description

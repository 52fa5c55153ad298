/*
 * Renders the account deletion screen and turns the view model's two LiveData results into
 * navigation, inline field errors and snackbars. The password typed into the field is kept in
 * local state, and the delete button passes it to viewModel.deleteAccount, while the pause button
 * calls viewModel.pauseAccount. Each outcome comes back through deleteAccountResult or
 * pauseAccountResult, observed as Compose state, so every recomposition re-runs the two when
 * blocks that branch on Success, Error, Loading or null. One-off work in those branches runs
 * inside LaunchedEffect, so one result triggers its navigation or snackbar once rather than on
 * every recomposition, and a full-screen loader covers the screen while either result is Loading.
 */
package com.evberio.android.app.exit_interview.ui

import android.content.Intent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.core.ui.ApiResult
import com.evberio.android.app.R
import com.evberio.android.app.authentication.deactivated.ProfileDeactivatedActivity
import com.evberio.android.app.authentication.forgot_password.ui.ForgotPasswordActivity
import com.evberio.android.app.core.ui.components.compose.views.findActivity
import com.evberio.android.app.core.ui.components.compose.views.LoadingViewFullScreen
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsPrimaryButton
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsSecondaryButton
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsTertiaryButton
import com.evberio.android.app.core.ui.components.compose.views.edittext.DsInputField
import kotlinx.coroutines.flow.first
import app.radar.compose.ThemeColors
import theme.colorHeadline
import theme.colorOnError
import theme.colorError
import app.radar.compose.bodyBoldTextStyle as bodyBoldStyle
import app.radar.compose.bodyTextStyle as bodyStyle
import app.radar.compose.titleTextStyle as titleStyle

/**
 * The screen owns no navigation itself: cancelling is handed to onCancelClicked, a successful
 * delete to navigateToGoodbyeScreen, and only the pause path starts an activity directly.
 */
@Composable
fun DeleteAccountScreen(
    viewModel: GarvaRiaViewModel,
    onCancelClicked: () -> Unit,
    navigateToGoodbyeScreen: () -> Unit
) {
    var password by remember { mutableStateOf("") }
    // The host is created once and shared by both result handlers, so a pause error and a password
    // error use the same snackbar slot.
    val snackbarHost by remember { mutableStateOf(SnackbarHostState()) }
    // Stays false until the view model reports a password error, which keeps the field from
    // showing its error text before the first submit.
    var isSubmitted by remember { mutableStateOf(false) }
    // Placeholder message only; it is replaced with the error's own resId, or the generic password
    // validation text, before isSubmitted turns the error on.
    var submitErrorRes by remember { mutableStateOf(R.string.required_field_missed) }

    val scrollState = rememberScrollState()

    val context = LocalContext.current
    val deleteAccountResult = viewModel.deleteAccountResult.observeAsState()
    val pauseAccountResult = viewModel.pauseAccountResult.observeAsState()

    when (val result = deleteAccountResult.value) {
        is ApiResult.Success -> {
            // The constant key means the effect starts once when this branch enters composition
            // and is not restarted by later recompositions while the result stays Success.
            LaunchedEffect(key1 = null) { navigateToGoodbyeScreen() }
        }
        is ApiResult.Error -> {
            // Only these three error types are handled; any other errorType leaves the screen
            // unchanged with no message.
            when (result.errorType) {
                "PASSWORD_INVALID", "PASSWORD_EMPTY" -> {
                    // These assignments run during composition each time this branch is composed,
                    // so the field keeps showing the error for as long as this result is current.
                    isSubmitted = true
                    submitErrorRes = result.resId ?: R.string.password_error_validation
                    if (result.errorType == "PASSWORD_EMPTY") {
                        // Scroll to the end once there is more content below
                        LaunchedEffect(result) {
                            // Suspends until the column can actually scroll, which happens once
                            // the error text has grown the content past the visible height;
                            // scrolling earlier would target a maxValue that does not yet include
                            // the error.
                            snapshotFlow { scrollState.canScrollForward }.first { it }
                            scrollState.animateScrollTo(scrollState.maxValue)
                        }
                    }
                }
                "PASSWORD_ERROR" -> {
                    // Keyed on the result object, so each new Error instance shows one snackbar;
                    // because the duration is Indefinite, showSnackbar stays suspended until the
                    // user dismisses it.
                    LaunchedEffect(result) {
                        snackbarHost.showSnackbar(
                            message = context.getString(result.resId ?: R.string.password_error_validation),
                            withDismissAction = true,
                            duration = SnackbarDuration.Indefinite
                        )
                    }
                }
            }
        }
        // Loading and null need no action here; Loading is drawn by the overlay at the bottom of
        // the Scaffold.
        ApiResult.Loading, null, -> null
    }

    when (val result = pauseAccountResult.value) {
        is ApiResult.Success -> {
            // The context is read again inside this branch so that the effect captures it for the
            // startActivity and finish calls.
            val currentContext = LocalContext.current
            LaunchedEffect(result) {
                // The view model's profile travels to the next activity as the EXTRA_USER extra.
                currentContext.startActivity(
                    Intent(currentContext, ProfileDeactivatedActivity::class.java).putExtra(
                        Intent.EXTRA_USER,
                        viewModel.profile
                    )
                )
                // Finishes the hosting activity after launching the next one, so back does not
                // return here; if no activity is found, the safe call skips the finish.
                currentContext.findActivity()?.finish()
            }
        }
        is ApiResult.Error -> {
            // Same once-per-result pattern as the password snackbar, and the text falls back to
            // the password validation message when the error has no resId.
            LaunchedEffect(result) {
                snackbarHost.showSnackbar(
                    message = context.getString(result.resId ?: R.string.password_error_validation),
                    withDismissAction = true,
                    duration = SnackbarDuration.Indefinite
                )
            }
        }
        is ApiResult.Loading, null, -> null
    }

    // The custom snackbar host draws every snackbar in the error colours, with its own close
    // button that dismisses the snackbar currently shown.
    Scaffold(
        snackbarHost = {
            SnackbarHost(
                hostState = snackbarHost,
                modifier = Modifier.padding(all = 8.dp)
            ) { snackbarData: SnackbarData ->
                Snackbar(
                    dismissAction = {
                        IconButton(
                            onClick = { snackbarHost.currentSnackbarData?.dismiss() },
                            modifier = Modifier
                                .padding(vertical = 10.dp)
                                .size(48.dp)
                        ) {
                            // No content description is set, so screen readers get no label for
                            // this close icon.
                            Icon(imageVector = Icons.Default.Close, contentDescription = null)
                        }
                    },
                    containerColor = colorError,
                    contentColor = colorOnError,
                    dismissActionContentColor = colorOnError
                ) {
                    Text(
                        text = snackbarData.visuals.message,
                        modifier = Modifier.padding(vertical = 10.dp),
                        style = bodyStyle
                    )
                }
            }
        },
        containerColor = ThemeColors.colorSilver
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding()
                .padding(top = paddingValues.calculateTopPadding())
        ) {
            // Limited to 65 percent of the box height and scrollable, leaving the lower part of
            // the screen to the button column anchored at the bottom.
            Column(
                modifier = Modifier
                    .align(alignment = Alignment.TopCenter)
                    .fillMaxHeight(0.65f)
                    .verticalScroll(scrollState)
            ) {
                Text(
                    text = stringResource(R.string.delete_account_header),
                    modifier = Modifier.padding(start = 12.dp, top = 32.dp, end = 12.dp),
                    color = colorHeadline,
                    style = titleStyle,
                    textAlign = TextAlign.Center
                )

                Text(
                    text = stringResource(R.string.deactivate_account_header),
                    modifier = Modifier.padding(start = 12.dp, end = 12.dp, top = 16.dp),
                    color = ThemeColors.colorMist,
                    style = bodyStyle,
                    textAlign = TextAlign.Center
                )

                AnimatedVisibility(visible = false) { // the view model has no phone-login flag; the same text follows below
                    Text(
                        text = stringResource(R.string.forget_password_confirm),
                        modifier = Modifier
                            .fillMaxWidth(1f)
                            .padding(horizontal = 12.dp)
                            .padding(top = 16.dp),
                        color = ThemeColors.colorMist,
                        style = bodyBoldStyle,
                        textAlign = TextAlign.Center
                    )
                }
                Text(
                    text = stringResource(R.string.forget_password_confirm),
                    modifier = Modifier.padding(start = 12.dp, end = 12.dp, top = 16.dp),
                    color = ThemeColors.colorMist,
                    style = bodyStyle,
                    textAlign = TextAlign.Center
                )
                // Every keystroke replaces the local password; the field shows submitErrorRes only
                // while isSubmitted is true.
                DsInputField(
                    modifier = Modifier.padding(start = 16.dp, top = 40.dp, end = 16.dp, bottom = 16.dp),
                    hintRes = R.string.password,
                    errorRes = submitErrorRes,
                    footer = {
                        Text(
                            text = stringResource(R.string.forget_password_confirm),
                            style = bodyStyle
                        )
                    },
                    header = {
                        TextButton(onClick = {
                            context.startActivity(Intent(context, ForgotPasswordActivity::class.java))
                        }) {
                            Text(text = stringResource(R.string.forget_password_confirm))
                        }
                    },
                    showError = isSubmitted,
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Password,
                        imeAction = ImeAction.Done
                    ),
                    onValueChanged = { password = it },
                    onImeAction = {}
                )
            }
            Column(
                modifier = Modifier
                    .align(alignment = Alignment.BottomCenter)
                    .fillMaxWidth()
            ) {
                // The action is reported through submitGarvaRia before deleteAccount is called
                // with the current password; the outcome arrives later through
                // deleteAccountResult.
                DsPrimaryButton(
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 8.dp),
                    onClick = {
                        viewModel.submitGarvaRia(GarvaRiaUserAction.DeleteAccount)
                        viewModel.deleteAccount(password)
                    },
                    title = stringResource(id = R.string.delete_account_cta)
                )
                // Pausing sends no password; its outcome arrives through pauseAccountResult and
                // either opens ProfileDeactivatedActivity or shows a snackbar.
                DsSecondaryButton(
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 8.dp, bottom = 8.dp),
                    onClick = {
                        viewModel.submitGarvaRia(GarvaRiaUserAction.PauseAccount)
                        viewModel.pauseAccount()
                    },
                    title = stringResource(id = R.string.deactivate_account_cta)
                )
                // Cancelling records the reason-selection start and the Cancel action before
                // handing control back through onCancelClicked.
                DsTertiaryButton(
                    modifier = Modifier
                        .padding(start = 16.dp, end = 16.dp, top = 8.dp, bottom = 16.dp)
                        .fillMaxWidth(),
                    onClick = {
                        viewModel.trackReasonSelectionStarted()
                        viewModel.submitGarvaRia(GarvaRiaUserAction.Cancel)
                        onCancelClicked()
                    },
                    title = stringResource(id = R.string.cancel_button)
                )
            }
        }
        // Emitted after the Box, so the loader is drawn over the whole content while either
        // request is in flight.
        if (deleteAccountResult.value is ApiResult.Loading
            || pauseAccountResult.value is ApiResult.Loading
        ) {
            LoadingViewFullScreen(
                modifier = Modifier.padding(top = paddingValues.calculateTopPadding())
            )
        }
    }
}

/*
 * Shows an account-deletion screen that asks for the user's password and reacts to two LiveData
 * results from the view model: deleteAccountResult for deleting and pauseAccountResult for
 * pausing. The bottom buttons send the chosen action to submitGarvaRia, then call deleteAccount
 * with the typed password, call pauseAccount, or hand control back through onCancelClicked. Each
 * recomposition checks both results. A delete error either marks the password field or shows a
 * snackbar, and a delete success calls navigateToGoodbyeScreen. A pause error shows a snackbar,
 * and a pause success opens ProfileDeactivatedActivity and finishes the host activity. Both
 * results share one snackbar host, and a Loading state in either one puts a full-screen loading
 * view over the content.
 */
package com.evberio.android.app.garvaria.ui.screens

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
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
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

import com.evberio.android.app.R
import com.evberio.android.app.authentication.deactivated.ProfileDeactivatedActivity
import app.core.ui.ApiResult
import com.evberio.android.app.authentication.forgot_password.ui.ForgotPasswordActivity
import com.evberio.android.app.core.ui.components.compose.views.LoadingViewFullScreen
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsPrimaryButton
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsSecondaryButton
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsTertiaryButton
import com.evberio.android.app.core.ui.components.compose.views.edittext.DsInputField
import com.evberio.android.app.core.ui.components.compose.views.findActivity
import com.evberio.android.app.exit_interview.ui.GarvaRiaUserAction
import com.evberio.android.app.exit_interview.ui.GarvaRiaViewModel

import kotlinx.coroutines.flow.first

import app.radar.compose.ThemeColors
import app.radar.compose.bodyTextStyle
import app.radar.compose.titleTextStyle
import theme.colorError
import theme.colorHeadline
import theme.colorOnError

/**
 * Both callbacks are passed in rather than handled here. Goodbye navigation fires only from a
 * successful delete result, and cancel navigation runs only after the cancel analytics calls.
 */
@Composable
fun DeleteAccountScreen(
    viewModel: GarvaRiaViewModel,
    onCancelClicked: () -> Unit,
    navigateToGoodbyeScreen: () -> Unit
) {
    // This is written only by the input field's onValueChanged and read only when the delete
    // button is pressed. It uses remember, not rememberSaveable, so the typed text does not
    // survive a configuration change.
    var passwordValue by remember { mutableStateOf("") }

    // This holder is never reassigned, so the delete error branch, the pause error branch and the
    // dismiss button all work on the same host.
    val snackbarHostState by remember { mutableStateOf(SnackbarHostState()) }

    // The input field reads this flag and the resource id below. The error branch for a delete
    // result sets them during composition.
    var showNoPasswordError by remember { mutableStateOf(false) }
    // The default id is what the field shows until an error result provides its own or falls back
    // to the neutral message.
    var noPasswordErrorResId by remember { mutableStateOf(R.string.exit_interview_password_required) }

    val scrollState = rememberScrollState()

    val context = LocalContext.current

    // observeAsState yields null until the LiveData emits, so before the first result none of the
    // branches below run.
    val uiState by viewModel.deleteAccountResult.observeAsState()
    val navState by viewModel.pauseAccountResult.observeAsState()

    // Copying the delegated state into a local val lets the `is` checks smart-cast it, which a
    // delegated property does not allow.
    val validationState = uiState
    if (validationState is ApiResult.Error) {
        // Only these error type strings get feedback. An Error with any other errorType produces
        // no visible reaction from this block.
        when (validationState.errorType) {
            "PASSWORD_INVALID", "PASSWORD_EMPTY" -> {
                showNoPasswordError = true
                // For example, an Error whose resId is null puts
                // R.string.error_message_neutral_error under the field.
                noPasswordErrorResId =
                    validationState.resId ?: R.string.error_message_neutral_error
                if (validationState.errorType == "PASSWORD_EMPTY") {
                    // Scroll to the end so the password field error becomes visible
                    LaunchedEffect(validationState) {
                        // Waiting for canScrollForward instead of scrolling at once lets the scroll
                        // run after layout has measured the taller content with the error text.
                        // It scrolls to the end once per error result, then stops.
                        snapshotFlow { scrollState.canScrollForward }.first { it }
                        scrollState.animateScrollTo(scrollState.maxValue)
                    }
                }
            }

            "PASSWORD_ERROR" -> {
                // Keying on the result object means each new Error instance launches a new
                // snackbar. Because the duration is Indefinite, showSnackbar suspends until the
                // user dismisses it or the effect leaves composition.
                LaunchedEffect(validationState) {
                    snackbarHostState.showSnackbar(
                        message = context.getString(validationState.resId ?: R.string.error_message_neutral_error),
                        withDismissAction = true,
                        duration = SnackbarDuration.Indefinite
                    )
                }
            }
        }
    } else if (validationState is ApiResult.Success) {
        // The constant key runs navigation once while this branch stays composed. It runs again
        // only if the branch leaves composition and later re-enters.
        LaunchedEffect(null) {
            navigateToGoodbyeScreen()
        }
    }

    // This uses the same local-copy smart-cast reason as above, here for the pause result.
    val deletionState = navState
    if (deletionState is ApiResult.Error) {
        // The snackbar works as it does for delete errors: a new Error instance shows a new
        // indefinite snackbar with a close button.
        LaunchedEffect(deletionState) {
            snackbarHostState.showSnackbar(
                message = context.getString(deletionState.resId ?: R.string.error_message_neutral_error),
                withDismissAction = true,
                duration = SnackbarDuration.Indefinite
            )
        }
    } else if (deletionState is ApiResult.Success) {
        // The context is read in composable scope because the effect's suspend block cannot read a
        // CompositionLocal.
        val currentContext = LocalContext.current
        LaunchedEffect(deletionState) {
            // The profile from the view model goes along as Intent.EXTRA_USER, so the next
            // activity can read it.
            currentContext.startActivity(
                Intent(currentContext, ProfileDeactivatedActivity::class.java)
                    .putExtra(Intent.EXTRA_USER, viewModel.profile)
            )
            // Finishing after startActivity removes this screen's activity from the back stack. If
            // findActivity returns null, the new activity still opens and nothing is finished.
            currentContext.findActivity()?.finish()
        }
    }

    Scaffold(
        snackbarHost = {
            SnackbarHost(
                hostState = snackbarHostState,
                modifier = Modifier.padding(8.dp),
                snackbar = { data ->
                    Snackbar(
                        dismissAction = {
                            IconButton(
                                onClick = {
                                    snackbarHostState.currentSnackbarData?.dismiss()
                                },
                                modifier = Modifier
                                    .padding(vertical = 10.dp)
                                    .size(48.dp),
                                content = {
                                    Icon(
                                        imageVector = Icons.Default.Close,
                                        contentDescription = null,
                                    )
                                }
                            )
                        },
                        containerColor = colorError,
                        contentColor = colorOnError,
                        dismissActionContentColor = colorOnError,
                        content = {
                            Text(
                                text = data.visuals.message,
                                modifier = Modifier.padding(vertical = 10.dp),
                                style = bodyTextStyle,
                            )
                        }
                    )
                }
            )
        },
        containerColor = ThemeColors.colorSilver
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding()
                .padding(top = innerPadding.calculateTopPadding()),
        ) {
            // The scrolling column takes the upper 65% of the Box height and scrolls within it.
            // The button column is aligned to the bottom of the same Box.
            Column(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .fillMaxHeight(0.65f)
                    .verticalScroll(scrollState),
            ) {

                Text(
                    text = stringResource(R.string.exit_interview_delete_account_header),
                    modifier = Modifier
                        .padding(start = 12.dp, top = 32.dp, end = 12.dp),
                    color = colorHeadline,
                    textAlign = TextAlign.Center,
                    style = titleTextStyle,
                )

                Text(
                    text = stringResource(R.string.exit_interview_delete_account_description),
                    modifier = Modifier.padding(start = 12.dp, top = 16.dp, end = 12.dp),
                    color = ThemeColors.colorMist,
                    textAlign = TextAlign.Center,
                    style = bodyTextStyle,
                )

                // The visible argument is the constant false, so the paused-account text is never
                // shown.
                AnimatedVisibility(false) { // the view model holds no paused-account flag
                    Text(
                        text = stringResource(R.string.exit_interview_delete_account_paused_description),
                        modifier = Modifier.padding(start = 12.dp, top = 16.dp, end = 12.dp),
                        color = ThemeColors.colorMist,
                        textAlign = TextAlign.Center,
                        style = bodyTextStyle,
                    )
                }

                Text(
                    text = stringResource(R.string.exit_interview_lastStep),
                    modifier = Modifier.padding(start = 12.dp, top = 16.dp, end = 12.dp),
                    color = ThemeColors.colorMist,
                    textAlign = TextAlign.Center,
                    style = bodyTextStyle,
                )

                // errorRes and showError are driven by the state set in the
                // PASSWORD_INVALID/PASSWORD_EMPTY branch. The header button opens
                // ForgotPasswordActivity using the screen's context.
                DsInputField(
                    Modifier.padding(start = 16.dp, top = 40.dp, end = 16.dp, bottom = 16.dp),
                    hintRes = R.string.exit_interview_passwordFieldHint,
                    errorRes = noPasswordErrorResId,
                    header = {
                        Button(onClick = {
                            context.startActivity(Intent(context, ForgotPasswordActivity::class.java))
                        }) {
                            Icon(
                                imageVector = Icons.Default.Info,
                                contentDescription = null,
                            )
                        }
                    },
                    showError = showNoPasswordError,
                    singleLine = true,
                    enabled = true,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Password,
                        imeAction = ImeAction.Done
                    ),
                    onValueChanged = { text ->
                        passwordValue = text
                    })
            }

            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth(),
            ) {
                // The action is recorded before deleteAccount is called. An empty password is
                // passed through unchanged, and the screen reacts only to the result type it
                // receives back, such as PASSWORD_EMPTY scrolling the field into view.
                DsPrimaryButton(
                    title = stringResource(R.string.exit_interview_delete_account_button),
                    onClick = {
                        viewModel.submitGarvaRia(GarvaRiaUserAction.DeleteAccount)
                        viewModel.deleteAccount(passwordValue)
                    },
                    modifier = Modifier
                        .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 8.dp),
                )

                // Pausing does not use the typed password. Its outcome arrives through
                // pauseAccountResult, which the deletionState block handles.
                DsSecondaryButton(
                    title = stringResource(R.string.exit_interview_pause_account_button),
                    onClick = {
                        viewModel.submitGarvaRia(GarvaRiaUserAction.PauseAccount)
                        viewModel.pauseAccount()
                    },
                    modifier = Modifier
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                )

                // The order here is reason-selection tracking, then the Cancel action, then the
                // caller's navigation callback.
                DsTertiaryButton(
                    title = stringResource(R.string.cancel),
                    onClick = {
                        viewModel.trackReasonSelectionStarted()
                        viewModel.submitGarvaRia(GarvaRiaUserAction.Cancel)
                        onCancelClicked()
                    },
                    modifier = Modifier
                        .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp)
                        .fillMaxWidth(),
                )
            }
        }

        // This view is placed after the Box inside the Scaffold content, so it draws on top of it.
        // For example, a Success delete result with a Loading pause result still shows the
        // overlay.
        if (uiState is ApiResult.Loading || navState is ApiResult.Loading) {
            LoadingViewFullScreen(
                Modifier
                    .padding(top = innerPadding.calculateTopPadding())
            )
        }
    }
}

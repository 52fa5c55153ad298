/*
 * Renders the forgot-password form and turns the view model's observed ApiResult into local UI
 * state on each recomposition. The typed email is held locally and passed to viewModel.sendLink
 * from the keyboard action, the submit button or the dialog's resend action. A first success opens
 * EmailSentDialog, while a success after a resend leaves through onBackButtonClick. Errors show
 * the field's error text, except the wrong-API-key type, which is sent once per result object to
 * onWrongApiKeyDetected.
 */
package com.evberio.android.app.authentication.forgot_password.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.core.ui.components.compose.views.DsToolbar
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsPrimaryButton
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsTertiaryButton
import com.evberio.android.app.core.ui.components.compose.views.edittext.DsInputField
import app.core.ui.ApiResult
import app.radar.compose.ThemeColors
import app.radar.compose.bodyBoldTextStyle
import app.radar.compose.titleTextStyle

@Composable
fun ForgotPasswordScreen(
    viewModel: ForgotPasswordViewModel,
    onBackButtonClick: () -> Unit,
    onWrongApiKeyDetected: () -> Unit
) {
    // Null until the LiveData delivers its first value; the when below treats null like Loading.
    val resultState = viewModel.getState().observeAsState()

    var email by remember {
        mutableStateOf("")
    }
    // This flag only drives showError on the input field: an Error sets it true and a first
    // Success sets it back to false, hiding the error text.
    var isInputEnabled by remember {
        mutableStateOf(false)
    }
    // Starts at the not-found message so the field has an error string before any Error supplies
    // its own.
    var errorResId: Int by remember {
        mutableStateOf(R.string.address_not_found)
    }
    var showEmailSentDialog by remember {
        mutableStateOf(false)
    }
    // Set only by the dialog's resend action; it decides whether the next Success reopens the
    // dialog or navigates back.
    var buttonPressed by remember {
        mutableStateOf(false)
    }
    // Holds the identity hash of the last wrong-API-key Error handed to the callback; being
    // saveable, it outlives recreation of the composition, so the same Error object observed again
    // does not fire the callback twice.
    var handledWrongApiKeyResult by rememberSaveable {
        mutableStateOf(0)
    }

    // This runs on every recomposition, not once per emission, so each branch must stay harmless
    // when repeated with the same result.
    when (val result = resultState.value) {
        is ApiResult.Success -> {
            // Example: a first submit succeeds with buttonPressed false, so the dialog opens;
            // tapping resend sets buttonPressed, and the following Success calls
            // onBackButtonClick.
            if (buttonPressed) {
                onBackButtonClick()
            } else {
                showEmailSentDialog = true
                isInputEnabled = false
            }
        }
        is ApiResult.Error -> {
            isInputEnabled = true
            if (result.errorType == "wrong_api_key_exception") {
                // Keys the effect to this result object: a new Error instance restarts the effect,
                // while recompositions with the same instance do not.
                val resultKey = System.identityHashCode(result)
                LaunchedEffect(resultKey) {
                    if (handledWrongApiKeyResult != resultKey) {
                        handledWrongApiKeyResult = resultKey
                        onWrongApiKeyDetected()
                    }
                }
            } else {
                // A null resId falls back to the not-found message.
                errorResId = result.resId ?: R.string.address_not_found
            }
        }
        // Loading and the initial null change no state, so an earlier error stays visible while a
        // request runs.
        null, ApiResult.Loading -> {
        }
    }


    if (showEmailSentDialog) {
        // Nothing here sets showEmailSentDialog back to false; dismissing the dialog leaves the
        // screen instead.
        EmailSentDialog(
            onDismiss = {
                onBackButtonClick()
            },
            onResendLinkClick = {
                viewModel.sendLink(email, true)
                buttonPressed = true
            }
        )
    }


    Scaffold(
        topBar = {
            DsToolbar(
                onBackButtonClicked = { onBackButtonClick() }
            )
        },
        containerColor = ThemeColors.colorTransparent
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(top = padding.calculateTopPadding())
                .imePadding()
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.forgot_password),
                color = ThemeColors.colorSilver,
                modifier = Modifier
                    .padding(start = 16.dp, top = 24.dp, end = 16.dp)
                    .fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = titleTextStyle
            )
            Text(
                text = stringResource(R.string.form_instructions_one),
                color = ThemeColors.colorMist,
                modifier = Modifier.padding(start = 40.dp,top = 16.dp, end = 40.dp),
                textAlign = TextAlign.Center,
                style = bodyBoldTextStyle
            )
            Text(
                text = stringResource(R.string.form_instructions_two),
                color = ThemeColors.colorMist,
                modifier = Modifier.padding(start = 40.dp,top = 16.dp, end = 40.dp, bottom = 16.dp),
                textAlign = TextAlign.Center,
                style = bodyBoldTextStyle
            )
            // The keyboard action and the submit button both send the current email, which starts
            // as an empty string.
            DsInputField(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp),
                hintRes = R.string.email,
                errorRes = errorResId,
                onValueChanged = { newEmail ->
                    email = newEmail
                },
                onImeAction = { viewModel.sendLink(email) },
                singleLine = true,
                showError = isInputEnabled
            )

            // The weighted spacer takes the leftover height, pushing the buttons to the bottom;
            // with imePadding they sit above an open keyboard.
            Spacer(modifier = Modifier.weight(1f))
            DsPrimaryButton(
                modifier = Modifier.padding(horizontal = 16.dp),
                onClick = {
                    viewModel.sendLink(email)
                },
                title = stringResource(R.string.txt_submit)
            )

            // Cancel does the same as the toolbar back button.
            DsTertiaryButton(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 16.dp),
                onClick = { onBackButtonClick() },
                title = stringResource(R.string.cancel)
            )
        }
    }
}

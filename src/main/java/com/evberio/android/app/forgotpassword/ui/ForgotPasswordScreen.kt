/*
 * Renders a password-reset request screen with an email field and reset and cancel buttons that
 * call the view model's sendLink. The view model's LiveData result drives the error display, the
 * email-sent dialog and navigation. Local Compose state holds the typed email and the UI flags,
 * and the when block over the observed result writes to that state during composition. A resend
 * from the dialog turns the next success into a signal to close the screen rather than show the
 * dialog again. A wrong-API-key error is passed to the caller once per distinct error object.
 */
package com.evberio.android.app.forgotpassword.ui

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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import app.core.ui.ApiResult
import com.evberio.android.app.authentication.forgot_password.ui.EmailSentDialog
import com.evberio.android.app.authentication.forgot_password.ui.ForgotPasswordViewModel
import com.evberio.android.app.core.ui.components.compose.views.DsToolbar
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsPrimaryButton
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsTertiaryButton
import com.evberio.android.app.core.ui.components.compose.views.edittext.DsInputField

/**
 * onBackButtonClick serves as back navigation and also as the exit path after a dialog dismiss or
 * a successful resend.
 */
@Composable
fun ForgotPasswordScreen(
    viewModel: ForgotPasswordViewModel,
    onBackButtonClick: () -> Unit,
    onWrongApiKeyDetected: () -> Unit,
) {
    // Stays null until the LiveData first emits, and a null value falls into the empty else
    // branch.
    val resetState by viewModel.getState().observeAsState()
    // Updated from every keystroke in the input field and read only when a send is triggered, so
    // the latest text is what gets submitted.
    var inputValue by remember { mutableStateOf<String>("") }
    var isInputError by remember { mutableStateOf<Boolean>(false) }
    // Holds a string resource id, and the invalid-mail text is used until an error supplies
    // another one.
    var errorText by remember { mutableStateOf<Int>(R.string.invalid_mail) }
    var isEmailSentDialogVisible by remember { mutableStateOf<Boolean>(false) }
    // Set only by the dialog's resend action, so only a success that follows a resend closes the
    // screen.
    var closeScreenWhenEmailResend by remember { mutableStateOf<Boolean>(false) }
    // Saveable, so the identity of the last handled error survives activity recreation and the
    // callback is not fired again for the same object.
    var handledWrongApiKeyResult by rememberSaveable { mutableStateOf(0) }

    // Evaluated on every recomposition. Writing a value a state already holds does not schedule
    // another pass, so repeated passes over the same result settle.
    when (resetState) {
        is ApiResult.Loading -> {
        }

        is ApiResult.Success<*> -> {
            // The Success object stays in the LiveData, so recompositions keep landing here until
            // the screen leaves or the state changes.
            if (closeScreenWhenEmailResend) {
                onBackButtonClick()
            } else {
                isEmailSentDialogVisible = true
                isInputError = false
            }
        }

        is ApiResult.Error -> {
            // Set for every error, including the wrong-API-key case, which leaves errorText
            // unchanged.
            isInputError = true
            if ((resetState as ApiResult.Error).message != null &&
                (resetState as ApiResult.Error).message == "wrong_api_key_exception"
            ) {
                // Keys the handling to this particular error instance. A new Error object with the
                // same message gets a new key and is reported again, while recompositions over the
                // same instance are not.
                val resultKey = System.identityHashCode(resetState)
                // Runs the callback outside composition. When the effect restarts after
                // recreation, the saved key comparison below stops a second report.
                LaunchedEffect(resultKey) {
                    if (handledWrongApiKeyResult != resultKey) {
                        handledWrongApiKeyResult = resultKey
                        onWrongApiKeyDetected()
                    }
                }
            } else {
                // A null resId falls back to the generic invalid-mail text.
                errorText = (resetState as ApiResult.Error).resId
                    ?: R.string.invalid_mail
            }
        }

        else -> {
        }
    }

    if (isEmailSentDialogVisible) {
        // Dismissing the dialog leaves the screen, and resending keeps the dialog up until the
        // following success closes the screen.
        EmailSentDialog(
            onDismiss = { onBackButtonClick() },
            onResendLinkClick = {
                viewModel.sendLink(inputValue, true)
                closeScreenWhenEmailResend = true
            },
        )
    }

    // Only the top inset is applied, and imePadding lifts the column above the keyboard so the
    // buttons stay reachable.
    Scaffold(
        containerColor = AppColors.backgroundColor(),
        topBar = { DsToolbar(onBackButtonClicked = { onBackButtonClick() }) },
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .padding(
                        top = paddingValues
                            .calculateTopPadding(),
                    )
                    .imePadding()
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource(id = R.string.forgot_password_screen_title),
                    modifier = Modifier
                        .padding(start = 16.dp, top = 24.dp, end = 16.dp)
                        .fillMaxWidth(),
                    color = AppColors.primaryTextColor(),
                    textAlign = TextAlign.Center,
                    style = AppTypography.titleTextStyle(),
                )

                Text(
                    text = stringResource(id = R.string.forgot_password_screen_message),
                    modifier = Modifier
                        .padding(start = 40.dp, top = 16.dp, end = 40.dp),
                    color = AppColors.secondaryTextColor(),
                    textAlign = TextAlign.Center,
                    style = AppTypography.bodyTextStyle(),
                )

                Text(
                    text = stringResource(id = R.string.forgot_password_screen_message2),
                    modifier = Modifier
                        .padding(start = 40.dp, top = 16.dp, end = 40.dp, bottom = 16.dp),
                    color = AppColors.secondaryTextColor(),
                    textAlign = TextAlign.Center,
                    style = AppTypography.bodyTextStyle(),
                )

                // The keyboard action sends the same request as the primary button. The field
                // shows errorRes only while showError is true.
                DsInputField(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, top = 16.dp, end = 16.dp),
                    hintRes = R.string.e_mail_captial,
                    showError = isInputError,
                    errorRes = errorText,
                    singleLine = true,
                    shouldShowKeyboard = true,
                    onValueChanged = {
                        inputValue = it
                    },
                    onImeAction = {
                        viewModel.sendLink(inputValue)
                    },
                )

                // The weighted, filling spacer takes the remaining height, pushing both buttons to
                // the bottom of the column.
                Spacer(modifier = Modifier.weight(1f, true))
                DsPrimaryButton(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    onClick = {
                        viewModel.sendLink(inputValue)
                    },
                    title = stringResource(
                        id = R.string.btn_reset_password,
                    ),
                )
                // Leaves the screen directly without sending anything.
                DsTertiaryButton(
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
                    title = stringResource(id = R.string.cancel),
                    onClick = {
                        onBackButtonClick()
                    },
                )
            }
        },
    )
}

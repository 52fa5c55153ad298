package com.evberio.android.app.forgotpassword.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.b
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import com.evberio.android.app.compose.views.DsToolbar
import com.evberio.android.app.compose.views.buttons.DsTertiaryButton
import com.evberio.android.app.compose.views.buttons.PrimaryButton
import com.evberio.android.app.compose.views.edittext.DsInputField
import com.evberio.android.app.core.model.data.Resource
import com.evberio.android.app.forgotpassword.ForgotPasswordViewModel

@Composable
fun ForgotPasswordScreen(
    viewModel: ForgotPasswordViewModel,
    onBackButtonClick: () -> Unit,
    onWrongApiKeyDetected: () -> Unit,
) {
    val resetState by viewModel.resourceLiveData().observeAsState()
    // The typed address lives only here. Both onDone and the primary button send whatever it
    // holds, including an empty string.
    var inputValue by remember { mutableStateOf<String>("") }
    var isInputError by remember { mutableStateOf<Boolean>(false) }
    // This text is shown only while isInputError is true. It starts as invalid_mail so the field
    // always has a valid resource id.
    var errorText by remember { mutableStateOf<Int>(R.string.invalid_mail) }
    var isEmailSentDialogVisible by remember { mutableStateOf<Boolean>(false) }
    var closeScreenWhenEmailResend by remember { mutableStateOf<Boolean>(false) }

    // This runs during composition, so it runs again on every recomposition while the same
    // resource is held, not once per emission. A null value before the first emission falls to the
    // else branch.
    when (resetState) {
        is Resource.Idle -> {
        }

        is Resource.Success<*> -> {
            // This is set only by the dialog's resend, so a success after a resend closes the
            // screen instead of showing the dialog again.
            if (closeScreenWhenEmailResend) {
                onBackButtonClick()
            } else {
                isEmailSentDialogVisible = true
                // This clears any error left by an earlier failed attempt.
                isInputError = false
            }
        }

        is Resource.Error<*> -> {
            isInputError = true
            // This exact message string routes to onWrongApiKeyDetected instead of a field error.
            // isInputError has already been set to true before this check.
            if ((resetState as Resource.Error<*>).message != null &&
                (resetState as Resource.Error<*>).message == "wrong_api_key_exception"
            ) {
                onWrongApiKeyDetected()
            } else {
                // A null messageRes falls back to the generic invalid-mail text.
                errorText = (resetState as Resource.Error<*>).messageRes
                    ?: R.string.invalid_mail
            }
        }

        else -> {
        }
    }

    if (isEmailSentDialogVisible) {
        // Resend reuses the last typed inputValue and passes true as the second argument. The
        // keyboard action and the primary button use the one-argument form.
        EmailSentDialog(
            onBackButtonClick = { onBackButtonClick() },
            onResend = {
                viewModel.sendResetEmail(inputValue, true)
                closeScreenWhenEmailResend = true
            },
        )
    }

    // Only the top padding from paddingValues is applied to the content.
    Scaffold(
        containerColor = AppColors.backgroundColor(),
        topBar = { DsToolbar(onBackButtonClick = { onBackButtonClick() }) },
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .padding(
                        top = paddingValues
                            .calculateTopPadding(),
                    )
                    .b()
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

                DsInputField(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, top = 16.dp, end = 16.dp),
                    labelRes = R.string.e_mail_captial,
                    inputError = isInputError,
                    errorRes = errorText,
                    requestFocus = true,
                    onValueChange = {
                        inputValue = it
                    },
                    onDone = {
                        viewModel.sendResetEmail(inputValue)
                    },
                )

                // The weighted spacer fills the free height, which pushes both buttons to the
                // bottom of the column.
                Spacer(modifier = Modifier.weight(1f, true))
                PrimaryButton(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    onClick = {
                        viewModel.sendResetEmail(inputValue)
                    },
                    label = stringResource(
                        id = R.string.btn_reset_password,
                    ),
                )
                DsTertiaryButton(
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
                    label = stringResource(id = R.string.cancel),
                    onClick = {
                        onBackButtonClick()
                    },
                )
            }
        },
    )
}

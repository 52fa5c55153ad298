/*
 * Shows a modal dialog where the user enters a new password and its confirmation, and passes the
 * password to onChangePassword once both match. Each edit of the first field restarts a one-second
 * wait, after which validate is called. The caller reports back through validationResult, whose
 * Loading, Error and Success states drive the spinner, the first field's error text and whether
 * the confirmation field is enabled. The match between the fields is rechecked as the first field
 * changes and after a 300 ms pause in the second. The result gates both the OK button and the
 * keyboard Done action.
 */
package com.evberio.android.app.moreMenu.ui.account

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment.Companion.CenterVertically
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.evberio.android.app.R
import app.core.ui.ApiResult
import app.radar.compose.ThemeColors
import app.radar.compose.titleTextStyle
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsTertiaryButton
import com.evberio.android.app.core.ui.components.compose.views.edittext.DsInputField
import kotlinx.coroutines.delay

/**
 * The caller owns validation: validate only starts a check, and the outcome must come back through
 * validationResult. Until a Success(true) arrives, the confirmation field stays disabled.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NewPasswordDialog(
    onDismissDialog: () -> Unit,
    onChangePassword: (String) -> Unit,
    validate: (String) -> Unit,
    validationResult: State<ApiResult<Boolean>>
) {

    // Keys the debounce effect below, so each edit cancels any pending validation of the previous
    // text.
    var passwordValue by remember {
        mutableStateOf("")
    }

    // Keys its own effect, which rechecks the match 300 ms after the last edit.
    var confirmPasswordValue by remember {
        mutableStateOf("")
    }

    var isPasswordErrorDisplayed by remember {
        mutableStateOf(false)
    }

    // Tracks only whether the two fields are non-blank and equal. It does not reflect the
    // validation verdict, which is held separately in isSuccess.
    var isFormValid by remember {
        mutableStateOf(false)
    }

    var isProgressDisplayed by remember {
        mutableStateOf(false)
    }

    // Generic message until an Error supplies its own resource.
    var errorMessageResId by remember {
        mutableStateOf(R.string.generic_error_message)
    }

    var isSuccess by remember {
        mutableStateOf(false)
    }

    // Runs in the composition body on every recomposition, so the flags follow the latest
    // validationResult. Loading changes only the spinner and leaves the error and success flags as
    // they were.
    when (val validationValue = validationResult.value) {
        is ApiResult.Error -> {
            // An Error must carry a resId; a null one throws here.
            errorMessageResId = validationValue.resId!!
            isPasswordErrorDisplayed = true
            isProgressDisplayed = false
            isSuccess = false
        }

        ApiResult.Loading -> {
            isProgressDisplayed = true
        }

        is ApiResult.Success -> {
            isProgressDisplayed = false
            // Success(false) means the password was checked and rejected. The error then shows
            // whatever errorMessageResId was last set, which is the generic message if no Error
            // has arrived yet.
            isPasswordErrorDisplayed = validationValue.data == false
            // Only Success(true) unlocks the confirmation field; Error and Success(false) both
            // lock it again.
            isSuccess = validationValue.data == true
        }
    }


    // With usePlatformDefaultWidth off, the wrapContent sizing and 32 dp padding set the width.
    // navigationBarsPadding keeps the content clear of the navigation bar, since
    // decorFitsSystemWindows is off.
    AlertDialog(
        modifier = Modifier
            .wrapContentWidth()
            .wrapContentHeight()
            .padding(32.dp)
            .navigationBarsPadding(),
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false
        ),
        onDismissRequest = { onDismissDialog() },
        content = {
            Column(
                    modifier = Modifier
                        .background(
                            ThemeColors.colorOcean,
                            RoundedCornerShape(20.dp)
                        )
                ) {

                    Text(
                        text = stringResource(id = R.string.title_prompt_dialog_change_password),
                        color = ThemeColors.colorMist,
                        style = titleTextStyle,
                        modifier = Modifier
                            .padding(16.dp)
                    )

                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = CenterVertically
                    ) {

                        // weight(1f) lets this field take the row's remaining width beside the
                        // spinner.
                        DsInputField(
                            modifier = Modifier
                                .weight(1f)
                                .padding(start = 16.dp, end = 16.dp, bottom = 8.dp)
                                .animateContentSize(),
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Password,
                                imeAction = ImeAction.Next
                            ),
                            hintRes = R.string.hint_prompt_new_password,
                            showError = isPasswordErrorDisplayed,
                            errorRes = errorMessageResId,
                            singleLine = true,
                            onValueChanged = { newValue ->
                                passwordValue = newValue
                                isFormValid = newValue.isNotBlank() && newValue == confirmPasswordValue
                                if (passwordValue.isEmpty()) {
                                    // Clearing the field has to hide a stale error here, because
                                    // the debounce effect skips blank input and no new validation
                                    // would run to clear it.
                                    isPasswordErrorDisplayed = false
                                }
                            }
                        )


                        AnimatedVisibility(
                            visible = isProgressDisplayed
                        ) {
                            // Shown only while validationResult is Loading; it is hidden again by
                            // Error or Success.
                            CircularProgressIndicator(
                                modifier = Modifier
                                    .weight(2f)
                                    .size(36.dp)
                                    .padding(end = 16.dp, bottom = 16.dp),
                                color = ThemeColors.colorWhite,
                                strokeWidth = 3.dp
                            )
                        }

                    }

                    // For example, password "abc1" with confirmation "abc" leaves isFormValid
                    // false, so the mismatch error shows. An empty confirmation hides it. Because
                    // isFormValid updates only after the 300 ms pause, the error can lag behind
                    // typing.
                    DsInputField(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Password,
                            imeAction = ImeAction.Done
                        ),
                        hintRes = R.string.hint_prompt_confirm_new_password,
                        errorRes = R.string.error_passwords_not_matching,
                        showError = !isFormValid && confirmPasswordValue.isNotEmpty(),
                        singleLine = true,
                        onValueChanged = { newValue ->
                            confirmPasswordValue = newValue
                            if (confirmPasswordValue.isEmpty()) {
                                // Set immediately rather than through the effect, because that
                                // effect returns early on blank input and would leave an old true
                                // in place.
                                isFormValid = false
                            }
                        },
                        enabled = isSuccess,
                        onImeAction = {
                            if (isFormValid) {
                                // Submits the confirmation text, which equals the password
                                // whenever isFormValid holds.
                                onChangePassword(confirmPasswordValue)
                            }
                        }
                    )

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(end = 16.dp, bottom = 16.dp),
                        verticalAlignment = CenterVertically,
                        horizontalArrangement = Arrangement.End
                    ) {
                        // Cancel only calls onDismissDialog; the typed values are not passed
                        // anywhere.
                        DsTertiaryButton(
                            title = stringResource(id = R.string.string_cancel),
                            onClick = { onDismissDialog() }
                        )

                        // The guard in onClick repeats the enabled check, so a click can never
                        // submit a mismatched pair.
                        DsTertiaryButton(
                            title = stringResource(id = R.string.string_ok),
                            enabled = isFormValid,
                            onClick = {
                                if (isFormValid) {
                                    onChangePassword(confirmPasswordValue)
                                }
                            }
                        )

                    }
                }
        }
    )

    // Debounce validation of the new password while the user is typing
    LaunchedEffect(passwordValue) {
        if (passwordValue.isBlank()) return@LaunchedEffect
        // For example, typing "a", "ab" and "abc" within a second cancels the first two effects,
        // so validate runs once with "abc".
        delay(1000)
        validate(passwordValue)
        // Rechecks the match after validation, since the confirmation may have been typed before
        // the password last changed.
        isFormValid = passwordValue == confirmPasswordValue
    }

    LaunchedEffect(confirmPasswordValue) {
        // A blank confirmation is handled in its onValueChanged, so the effect does nothing for
        // it.
        if (confirmPasswordValue.isBlank()) return@LaunchedEffect
        delay(300)
        // Uses a shorter delay than validation because this is only a local comparison with no
        // call to the caller.
        isFormValid = passwordValue == confirmPasswordValue
    }
}

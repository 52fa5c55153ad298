package com.evberio.android.app.more_menu.settings.account

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeGesturesPadding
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.evberio.android.app.R
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsTertiaryButton
import com.evberio.android.app.core.ui.components.compose.views.edittext.DsInputField
import kotlinx.coroutines.delay
import app.core.ui.ApiResult
import app.radar.compose.ThemeColors
import app.radar.compose.titleTextStyle

/**
 * Shows a dialog with a new-password field and a confirmation field. validationResult is read on
 * every recomposition, so any result that validate causes upstream reaches the dialog through it.
 * onChangePassword receives the confirmation text.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NewPasswordDialog(
    onDismissDialog: () -> Unit,
    onChangePassword: (String) -> Unit,
    validate: (String) -> Unit,
    validationResult: State<ApiResult<Boolean>>
) {
    // Raw text of the first field. Its value is the key of the debounced LaunchedEffect at the
    // end, so every change restarts that effect.
    val newPasswordInputValue = remember {
        mutableStateOf("")
    }

    // The submit paths send this confirmation text. It equals the new password only while the
    // match flag is true, because both paths check that flag first.
    val confirmPasswordInputValue = remember {
        mutableStateOf("")
    }

    // Drives showError on the first field. It is set from validation results and cleared when the
    // user empties the field.
    val newPasswordError = remember {
        mutableStateOf(false)
    }

    // Match flag for the two fields. It gates both the Change button and the Done action. It is
    // written on each new-password edit, by both debounced effects, and reset to false when the
    // confirmation is cleared.
    val isConfirmPasswordValid = remember {
        mutableStateOf(false)
    }

    val progressVisible = remember {
        mutableStateOf(false)
    }

    // Starts as the mismatch message and is replaced by the resId of each Error. The value sticks
    // afterwards, so a later Success with data false shows the last Error's message rather than
    // the initial one.
    val errorMessageResId = remember {
        mutableStateOf(R.string.password_missmatch)
    }

    val isNewPasswordValid = remember {
        mutableStateOf(false)
    }

    // Runs on every recomposition and copies the current validation state into the local flags.
    // The flags always mirror the latest result, not just changes to it.
    when (val result = validationResult.value) {
        is ApiResult.Error -> {
            // An Error must carry a resId. A null here throws a NullPointerException during
            // composition.
            val resId = result.resId!!
            errorMessageResId.setErrorMessageResId(resId)
            newPasswordError.setNewPasswordErrorValue(true)
            progressVisible.setProgressVisible(false)
            isNewPasswordValid.setIsNewPasswordValid(false)
        }

        ApiResult.Loading -> {
            progressVisible.setProgressVisible(true)
        }

        is ApiResult.Success -> {
            progressVisible.setProgressVisible(false)
            // Success(false) turns the error on and Success(true) turns it off. For example,
            // validate("abc") answered with Success(false) shows the error with the current
            // errorMessageResId.
            newPasswordError.setNewPasswordErrorValue(result.data == false)
            isNewPasswordValid.setIsNewPasswordValid(result.data == true)
        }
    }

    // Used by the Done key on the confirmation field. When the match flag is false it does
    // nothing, so pressing Done on mismatched text is ignored.
    val onConfirmSubmit = { onChangePassword: (String) -> Unit, isConfirmPasswordValid: MutableState<Boolean>, confirmPasswordInputValue: MutableState<String> ->
        if (isConfirmPasswordValid.getIsConfirmPasswordValid()) {
            onChangePassword(confirmPasswordInputValue.getConfirmPasswordValue())
        }
    }

    // Button path with the same gate as the keyboard path. The button is also disabled while the
    // flag is false, so both checks agree.
    val onConfirmClick = { onChangePassword: (String) -> Unit, isConfirmPasswordValid: MutableState<Boolean>, confirmPasswordInputValue: MutableState<String> ->
        if (isConfirmPasswordValid.getIsConfirmPasswordValid()) {
            onChangePassword(confirmPasswordInputValue.getConfirmPasswordValue())
        }
    }

    val onDismissClick = { onDismissDialog: () -> Unit ->
        onDismissDialog()
    }

    // Recomputes the match on every keystroke instead of waiting for a debounce. With a
    // confirmation of "abc", typing "abc" sets the flag true at once and "abcd" sets it false, so
    // Change disables immediately. Whitespace-only text such as "  " never counts as a match.
    val onNewPasswordChanged =
        { newPasswordInputValue: MutableState<String>, newPasswordError: MutableState<Boolean>, value: String ->
            newPasswordInputValue.setNewPasswordValue(value)
            isConfirmPasswordValid.setIsConfirmPasswordValid(
                value.isNotBlank() && value == confirmPasswordInputValue.getConfirmPasswordValue()
            )
            if (newPasswordInputValue.getNewPasswordValue().isEmpty()) {
                // Only a truly empty field clears the error. The debounced effect skips blank
                // text, so no new validation result would clear it otherwise.
                newPasswordError.setNewPasswordErrorValue(false)
            }
        }

    // This does not compare the two fields. Until the 300 ms effect runs, the flag keeps its
    // previous value, except that clearing the field forces it to false right away.
    val onConfirmPasswordChanged =
        { confirmPasswordInputValue: MutableState<String>, isConfirmPasswordValid: MutableState<Boolean>, value: String ->
            confirmPasswordInputValue.setConfirmPasswordValue(value)
            if (confirmPasswordInputValue.getConfirmPasswordValue().isEmpty()) {
                isConfirmPasswordValid.setIsConfirmPasswordValid(false)
            }
        }

    // With the platform default width turned off, wrapContentWidth and the 32 dp padding size the
    // dialog. Because decorFitsSystemWindows is false, safeGesturesPadding keeps the content clear
    // of system gesture areas.
    AlertDialog(
        onDismissRequest = { onDismissDialog() },
        modifier = Modifier
            .wrapContentWidth()
            .wrapContentHeight()
            .padding(32.dp)
            .safeGesturesPadding(),
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false
        ),
        content = {
            Column(
                modifier = Modifier
                    .background(
                        ThemeColors.colorOcean,
                        RoundedCornerShape(20.dp)
                    ),
                verticalArrangement = Arrangement.Top,
            ) {
                Text(
                    stringResource(R.string.permissions_dialog_headline),
                    modifier = Modifier.padding(16.dp),
                    color = ThemeColors.colorMist,
                    style = titleTextStyle
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // weight(1F) gives this field the remaining row width so the spinner sits at
                    // the end. animateContentSize smooths the height change when the error text
                    // appears or disappears.
                    DsInputField(
                        modifier = Modifier
                            .weight(1F)
                            .padding(start = 16.dp, end = 16.dp, bottom = 8.dp)
                            .animateContentSize(),
                        hintRes = R.string.new_pw_hint,
                        errorRes = errorMessageResId.getErrorMessageResId(),
                        showError = newPasswordError.getNewPasswordError(),
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Password,
                            imeAction = ImeAction.Next
                        ),
                        onValueChanged = {
                            onNewPasswordChanged(newPasswordInputValue, newPasswordError, it)
                        }
                    )
                    // Shown while the result is Loading and hidden again by either Error or
                    // Success.
                    AnimatedVisibility(visible = progressVisible.getProgressVisible()) {
                        CircularProgressIndicator(
                            modifier = Modifier
                                .weight(2F)
                                .size(36.dp)
                                .padding(end = 16.dp, bottom = 16.dp),
                            color = ThemeColors.colorWhite,
                            strokeWidth = 3.dp
                        )
                    }
                }
                // The error shows only when the confirmation has text and does not match, so an
                // empty confirmation never shows the mismatch message.
                DsInputField(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    hintRes = R.string.new_pw_confirmation,
                    errorRes = R.string.new_pw_confirmation_error,
                    showError = !isConfirmPasswordValid.getIsConfirmPasswordValid() && confirmPasswordInputValue.getConfirmPasswordValue().isNotEmpty(),
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Password,
                        imeAction = ImeAction.Done
                    ),
                    onValueChanged = {
                        onConfirmPasswordChanged(confirmPasswordInputValue, isConfirmPasswordValid, it)
                    },
                    onImeAction = {
                        onConfirmSubmit(onChangePassword, isConfirmPasswordValid, confirmPasswordInputValue)
                    }
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = 16.dp, bottom = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.End
                ) {
                    DsTertiaryButton(
                        title = stringResource(R.string.dismiss),
                        onClick = {
                            onDismissClick(onDismissDialog)
                        }
                    )
                    // Enabled depends only on the match flag, not on validationResult. Two
                    // matching fields can be submitted even after an Error or Success(false).
                    DsTertiaryButton(
                        title = stringResource(R.string.change),
                        onClick = {
                            onConfirmClick(onChangePassword, isConfirmPasswordValid, confirmPasswordInputValue)
                        },
                        enabled = isConfirmPasswordValid.getIsConfirmPasswordValid()
                    )
                }
            }
        }
    )

    // Validates the new password after a short pause in typing
    LaunchedEffect(newPasswordInputValue.getNewPasswordValue()) {
        // Each keystroke changes the key, which cancels the pending coroutine and starts the 1000
        // ms wait again. Typing "a", "ab", "abc" quickly therefore gives a single validate("abc").
        // Blank text never reaches validate.
        if (newPasswordInputValue.getNewPasswordValue().isNotBlank()) {
            delay(1000)
            validate(newPasswordInputValue.getNewPasswordValue())
            // Rechecks the match after the pause. This catches confirmation edits made while the
            // new-password wait was running.
            isConfirmPasswordValid.setIsConfirmPasswordValid(
                newPasswordInputValue.getNewPasswordValue() == confirmPasswordInputValue.getConfirmPasswordValue()
            )
        }
    }

    // Same debounce for the confirmation, with a 300 ms wait that restarts on each keystroke.
    // Blank text is skipped here because onConfirmPasswordChanged already resets the flag when the
    // field is empty.
    LaunchedEffect(confirmPasswordInputValue.getConfirmPasswordValue()) {
        if (confirmPasswordInputValue.getConfirmPasswordValue().isNotBlank()) {
            delay(300)
            isConfirmPasswordValid.setIsConfirmPasswordValid(
                newPasswordInputValue.getNewPasswordValue() == confirmPasswordInputValue.getConfirmPasswordValue()
            )
        }
    }
}

/**
 * Each accessor below only reads or writes value. Reading through them during composition
 * subscribes to recomposition just as reading value directly does, and every write schedules a
 * recomposition of the dialog.
 */
private fun MutableState<String>.getNewPasswordValue(): String {
    return this.value
}

private fun MutableState<Boolean>.getIsConfirmPasswordValid(): Boolean {
    return this.value
}

/**
 * Called from composition-time callbacks and from both LaunchedEffect coroutines. Whichever writes
 * last decides the Change button's enabled state.
 */
private fun MutableState<Boolean>.setIsConfirmPasswordValid(value: Boolean) {
    this.value = value
}

private fun MutableState<Boolean>.getProgressVisible() = this.value

private fun MutableState<Boolean>.setProgressVisible(value: Boolean) {
    this.value = value
}

private fun MutableState<Int>.getErrorMessageResId() = this.value

/**
 * Holds an Android string resource id that is passed to the first field as errorRes.
 */
private fun MutableState<Int>.setErrorMessageResId(value: Int) {
    this.value = value
}

private fun MutableState<Boolean>.getIsNewPasswordValid() = this.value

private fun MutableState<String>.setNewPasswordValue(value: String) {
    this.value = value
}

private fun MutableState<Boolean>.setIsNewPasswordValid(value: Boolean) {
    this.value = value
}

private fun MutableState<String>.getConfirmPasswordValue(): String {
    return this.value
}

private fun MutableState<String>.setConfirmPasswordValue(value: String) {
    this.value = value
}

private fun MutableState<Boolean>.getNewPasswordError() = this.value


/**
 * Written both by the result mapping during composition and by the new-password change handler.
 */
private fun MutableState<Boolean>.setNewPasswordErrorValue(value: Boolean) {
    this.value = value
}

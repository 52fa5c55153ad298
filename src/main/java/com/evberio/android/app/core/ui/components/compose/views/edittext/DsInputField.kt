/*
 * Compose text input that keeps its own text state, draws it inside a rounded bordered box with an
 * optional header, leading icon, hint, trailing action, error text and footer, and reports edits
 * to the caller. Each edit passes a length check, is stored locally, then reaches onValueChanged
 * either at once or through a 500 ms debounced flow, depending on debounce. Three effects run
 * beside the field: the rotation of the loading icon, a focus-then-show-keyboard request driven by
 * shouldShowKeyboard, and the collector of the debounced flow. The decoration box reads the same
 * local text to choose between the hint, the trailing button and the loading icon.
 */
package com.evberio.android.app.core.ui.components.compose.views.edittext

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import com.evberio.android.app.core.ui.components.compose.theme.ThemeColors
import com.evberio.android.app.core.ui.components.compose.theme.ds_m_regular
import com.evberio.android.app.core.ui.components.compose.theme.ds_s_regular

/**
 * Any non-null hintRes is required, and errorRes is shown only while showError is true. The
 * debounce parameter only selects the delivery path: 0 reports at once, any positive value uses
 * the fixed 500 ms debounce, and a negative value reports nothing while typing.
 */
@OptIn(FlowPreview::class)
@Composable
fun DsInputField(
    modifier: Modifier = Modifier,
    @StringRes hintRes: Int,
    @StringRes errorRes: Int? = null,
    header: (@Composable () -> Unit)? = null,
    footer: (@Composable () -> Unit)? = null,
    maxLength: Int? = null,
    @DrawableRes leadingIcon: Int? = null,
    showError: Boolean,
    singleLine: Boolean,
    enabled: Boolean = true,
    keyboardOptions: KeyboardOptions = KeyboardOptions(
        keyboardType = KeyboardType.Text, imeAction = ImeAction.Done
    ),
    onValueChanged: (String) -> Unit,
    onImeAction: () -> Unit = {},
    isLoading: Boolean = false,
    text: String? = null,
    shouldShowKeyboard: Boolean = false,
    debounce: Int = 0,
) {
    // Password behaviour comes only from the keyboard type, so a field is masked and gets a
    // visibility toggle only when keyboardOptions asks for KeyboardType.Password.
    val isPassword = keyboardOptions.keyboardType == KeyboardType.Password
    var isPasswordVisible by remember { mutableStateOf(false) }
    // The text is seeded from text once, on first composition; because remember has no key, later
    // changes to text are not applied to the field.
    var inputValue by remember { mutableStateOf(text ?: "") }
    // Attached to the text field's modifier below, so the keyboard effect can move focus into this
    // field.
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    // Feeds the debounced collector; the clear button writes to it directly so that a pending
    // typed value is replaced by the empty string.
    val textChangeFlow = remember { MutableStateFlow("") }
    val coroutineScope = rememberCoroutineScope()
    // Mirrors the animated angle so that a restarted animation continues from where the last one
    // stopped instead of jumping back to zero.
    var currentRotation by remember { mutableFloatStateOf(0f) }
    val rotation = remember { Animatable(currentRotation) }

    // Endless rotation of the loading icon, restarted when the loading state changes
    LaunchedEffect(isLoading) {
        // The animation runs whether isLoading is true or false and only restarts when the flag
        // changes. Example: stopped at 200 degrees, the next run loops from 200 to 560 degrees
        // once per second.
        rotation.animateTo(
            targetValue = currentRotation + 360f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 1000, easing = LinearEasing),
                repeatMode = RepeatMode.Restart
            )
        ) {
            // Written on every animation frame, which keeps the start angle of the next restart
            // current.
            currentRotation = value
        }
    }

    // The effect restarts whenever shouldShowKeyboard changes, and the snapshot flow then emits
    // that value once.
    LaunchedEffect(focusRequester, shouldShowKeyboard) {
        snapshotFlow { shouldShowKeyboard }
            .collect { show ->
                if (show) {
                    // Focus is requested first and the keyboard shown 100 ms later; when no
                    // keyboard controller is available, only the focus request happens.
                    focusRequester.requestFocus()
                    delay(100)
                    keyboardController?.show()
                }
            }
    }

    // Debounced delivery of text changes, used when debounce > 0
    LaunchedEffect(Unit) {
        // Only the last value typed within a 500 ms pause is reported. It is reported even when it
        // equals the last reported value, since clearing reports the empty string directly.
        textChangeFlow
            .debounce(500)
            .collect { onValueChanged(it) }
    }

    // The field owns its value through inputValue, so the caller only observes edits through
    // onValueChanged.
    BasicTextField(
        value = inputValue,
        onValueChange = { newValue ->
            if (maxLength == null || newValue.length <= maxLength) {
                // An edit longer than maxLength is dropped whole, not cut down. Example: maxLength
                // 5, text "abcd", pasting "xyz" gives "abcdxyz" of length 7, so the field keeps
                // "abcd" and nothing is reported.
                inputValue = newValue
                if (debounce == 0) {
                    // With debounce 0, every accepted keystroke is reported immediately and the
                    // debounced flow is never fed.
                    onValueChanged(newValue)
                } else if (debounce > 0) {
                    // The emit runs in the composition's coroutine scope, so the collector in the
                    // third effect sees it and reports it after 500 ms without further typing.
                    coroutineScope.launch { textChangeFlow.emit(inputValue) }
                }
            }
        },
        modifier = modifier
            .fillMaxWidth()
            .focusRequester(focusRequester),
        enabled = enabled,
        readOnly = false,
        textStyle = ds_m_regular.copy(
            color = if (enabled) ThemeColors.BlackCoffee else ThemeColors.Disabled
        ),
        keyboardOptions = keyboardOptions,
        keyboardActions = KeyboardActions(
            onDone = {
                keyboardController?.hide()
                onImeAction()
            },
            onSearch = {
                keyboardController?.hide()
                onImeAction()
            },
        ),
        singleLine = singleLine,
        visualTransformation = if (!isPasswordVisible && isPassword) {
            // Masking applies only while the field is a password field and the user has not
            // toggled visibility on.
            PasswordVisualTransformation()
        } else {
            // Non-password fields and revealed passwords show the raw text.
            VisualTransformation.None
        },
        cursorBrush = SolidColor(ThemeColors.Cursor),
        decorationBox = { innerTextField ->
            Column {
                // The header sits above the bordered box, outside its background and border.
                header?.invoke()
                // The box stacks the leading icon, hint, text and trailing element on top of each
                // other, aligned by start or end. The border turns to the error colour whenever
                // showError is true, even if errorRes is null.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .defaultMinSize(minHeight = 40.dp)
                        .background(
                            color = ThemeColors.WHITE, shape = RoundedCornerShape(25.dp)
                        )
                        .border(
                            width = 2.dp,
                            color = if (showError) ThemeColors.ErrorBorder else Color.DarkGray,
                            shape = RoundedCornerShape(25.dp)
                        )
                ) {
                    // When a leading icon is present, the hint and the text move their start
                    // padding from 16 dp to 32 dp to clear it.
                    if (leadingIcon != null) {
                        Icon(
                            painter = painterResource(leadingIcon),
                            contentDescription = "Leading icon",
                            modifier = Modifier
                                .padding(start = 8.dp)
                                .align(Alignment.CenterStart),
                            tint = if (enabled) Color.Gray else ThemeColors.Disabled
                        )
                    }
                    // The hint overlays the empty text area and disappears as soon as one
                    // character is entered.
                    if (inputValue.isEmpty()) {
                        Text(
                            text = stringResource(hintRes),
                            modifier = Modifier
                                .padding(
                                    start = if (leadingIcon != null) 32.dp else 16.dp,
                                    end = 16.dp
                                )
                                .align(Alignment.CenterStart),
                            color = if (enabled) ThemeColors.Hint else ThemeColors.Disabled,
                            style = ds_m_regular,
                        )
                    }
                    // The 32 dp end padding keeps typed text from running under the 40 dp trailing
                    // button or loading icon.
                    Row(
                        modifier = Modifier
                            .align(Alignment.CenterStart)
                            .padding(
                                start = if (leadingIcon != null) 32.dp else 16.dp,
                                end = 32.dp
                            )
                    ) {
                        // Must be invoked exactly once inside the decoration box, or the editable
                        // text is not drawn.
                        innerTextField()
                    }
                    // The trailing area stays empty while the text is empty, even during loading;
                    // with text, loading replaces the button with the rotating icon.
                    if (inputValue.isNotEmpty() && !isLoading) {
                        IconButton(
                            onClick = {
                                if (isPassword) {
                                    // Toggling only flips the local flag, which switches the
                                    // visual transformation and the icon; the text and the caller
                                    // are untouched.
                                    isPasswordVisible = !isPasswordVisible
                                } else {
                                    // Clearing reports the empty string at once on both paths:
                                    // directly to the caller, and as the flow's value so that a
                                    // pending debounced value does not arrive afterwards.
                                    inputValue = ""
                                    textChangeFlow.value = inputValue
                                    onValueChanged(inputValue)
                                }
                            },
                            modifier = Modifier
                                .align(Alignment.CenterEnd)
                                .size(40.dp),
                            colors = IconButtonDefaults.iconButtonColors(
                                contentColor = Color.Gray,
                                disabledContentColor = ThemeColors.Disabled
                            )
                        ) {
                            // Password fields toggle visibility, other fields clear the text
                            Icon(
                                painter = painterResource(
                                    if (isPassword && isPasswordVisible) 2131231225
                                    else if (isPassword) 2131231120
                                    else 2131231054
                                ),
                                contentDescription = "Trailing icon",
                                tint = Color.Gray
                            )
                        }
                    } else if (inputValue.isNotEmpty() && isLoading) {
                        // The rotation is read from the animatable on every frame, so this icon
                        // spins while the effect above runs.
                        Icon(
                            painter = painterResource(2131230913),
                            contentDescription = "Loading",
                            modifier = Modifier
                                .align(Alignment.CenterEnd)
                                .size(40.dp)
                                .padding(8.dp)
                                .rotate(rotation.value),
                            tint = Color.Gray
                        )
                    }
                }
                // Shown only when both an error text exists and showError is true, with fade and
                // height animations on entering and leaving.
                AnimatedVisibility(
                    visible = errorRes != null && showError,
                    enter = fadeIn() + expandVertically(),
                    exit = fadeOut() + shrinkVertically(),
                ) {
                    // The non-null assertion relies on the visibility condition above having
                    // checked errorRes.
                    Text(
                        text = stringResource(errorRes!!),
                        modifier = Modifier.padding(horizontal = 16.dp),
                        style = ds_s_regular.copy(color = ThemeColors.Coral),
                    )
                }
                // The footer gets its own column with a 16 dp start inset and 4 dp top gap, below
                // any error text.
                if (footer != null) {
                    // The inset lines the footer up with the hint and error text, which also start
                    // 16 dp in.
                    Column(modifier = Modifier.padding(start = 16.dp, top = 4.dp)) {
                        // Called only when footer is non-null, so omitting it adds no empty space
                        // below the field.
                        footer()
                    }
                }
            }
        },
    )
}

/*
 * Collects a free-text exit reason of up to 200 characters and passes it to the shared view model.
 * Each keystroke goes through onTextChanged into a local state, which feeds the character counter
 * and the submit button's enabled flag. On submit, onSubmitClicked writes the text with setReason
 * and then calls onContinueClicked. Cancel only calls onCancelClicked and leaves the view model
 * untouched.
 */
package com.evberio.android.app.exit_interview.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsPrimaryButton
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsTertiaryButton
import com.evberio.android.app.core.ui.components.compose.views.edittext.DsInputField
import app.radar.compose.ThemeColors
import app.radar.compose.bodyBoldTextStyle as bodyBoldStyle
import app.radar.compose.smallTextStyle as smallStyle
import app.radar.compose.titleTextStyle as titleStyle

@Composable
fun ExitReasonSomethingElseScreen(sharedViewModel: GarvaRiaViewModel, onContinueClicked: () -> Unit, onCancelClicked: () -> Unit) {
    // remember keeps the text across recompositions only; it reaches the view model only on
    // submit.
    val textState = remember { mutableStateOf("") }
    Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
        // The heading wraps its string in literal quote marks. Its id is the same one the
        // somethingElse category uses in GarvaRiaReasonLists.
        Text(text = "\"" + stringResource(2132017771) + "\"", modifier = Modifier.padding(top = 32.dp), color = ThemeColors.colorSilver, style = titleStyle)
        Text(text = stringResource(2132017775), modifier = Modifier.padding(top = 16.dp), color = ThemeColors.colorMist, style = bodyBoldStyle)
        // The footer's limit of 200 matches maxLength, so after 37 typed characters the counter
        // shows 37/200.
        DsInputField(
            Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp).fillMaxWidth(),
            2132017776,
            footer = {
                // Character counter for the reason text
                Text(text = "" + readText(textState).length + "/200", modifier = Modifier.padding(horizontal = 16.dp), color = ThemeColors.colorMist, style = smallStyle)
            },
            maxLength = 200,
            singleLine = false,
            showError = false,
            onValueChanged = { value: String ->
                onTextChanged(textState, value)
            }
        )
        // The weight takes all leftover height, pushing the buttons to the bottom of the column.
        Spacer(Modifier.wrapContentHeight().weight(1f))
        // Any character, whitespace included, enables submit; an empty field disables it.
        val isMessageNotEmpty = readText(textState).length > 0
        // The enabled flag depends on the text alone. While sharedViewModel.loading is true, only
        // the title changes.
        DsPrimaryButton(
            Modifier.padding(horizontal = 16.dp),
            { onSubmitClicked(sharedViewModel, onContinueClicked, textState) },
            stringResource(if (sharedViewModel.loading) 2132017730 else 2132017729),
            isMessageNotEmpty
        )
        DsTertiaryButton(
            Modifier.padding(16.dp),
            { onCancelPressed(onCancelClicked) },
            stringResource(2132017246)
        )
    }
}

/**
 * readText and setText are the only places that touch the state's value, so every read and write
 * of the reason goes through them.
 */
private fun readText(state: MutableState<String>): String {
    return state.value
}

private fun setText(state: MutableState<String>, value: String) {
    state.value = value
}

/**
 * The raw value is stored untrimmed, so leading or trailing spaces reach setReason unchanged.
 */
private fun onTextChanged(textState: MutableState<String>, text: String) {
    setText(textState, text)
}

/**
 * The text is read at tap time, so the view model gets whatever the field holds at that moment.
 */
private fun onSubmitClicked(sharedViewModel: GarvaRiaViewModel, onContinueClicked: () -> Unit, textState: MutableState<String>) {
    // The reason is stored before continuing, so the next step can read it.
    sharedViewModel.setReason(readText(textState))
    onContinueClicked()
}

/**
 * This only forwards the tap and saves nothing, so the typed text is dropped.
 */
private fun onCancelPressed(onCancelClicked: () -> Unit) {
    onCancelClicked()
}

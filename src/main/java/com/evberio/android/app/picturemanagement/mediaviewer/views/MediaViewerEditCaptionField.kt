/*
 * Shows a caption editor for the media viewer: an outlined text field capped at 250 characters, a
 * live character counter, and cancel and done buttons. The typed text lives in local Compose state
 * that is seeded once from the passed comment. It reaches the caller only when done is pressed,
 * through onDoneClicked, while cancel just calls onCancelClicked with nothing. On first
 * composition a launched effect focuses the field and opens the software keyboard.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.compose.accent
import com.evberio.android.app.compose.body
import com.evberio.android.app.compose.caption
import com.evberio.android.app.compose.inputBackground
import com.evberio.android.app.compose.primaryText
import com.evberio.android.app.compose.secondaryText
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsTertiaryButton
import kotlinx.coroutines.delay

@Composable
fun MediaViewerEditCaptionField(
    comment: State<String?>,
    onCancelClicked: () -> Unit,
    onDoneClicked: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Seeded from comment.value only on the first composition, because remember has no keys, so
    // later changes to comment do not overwrite what the user has typed; a null comment starts as
    // an empty string.
    var typedText by remember { mutableStateOf(comment.value.orEmpty()) }
    // Done starts enabled only for a non-empty existing comment: null or "" gives false, while
    // "Hi" gives true.
    var buttonEnabled by remember { mutableStateOf((comment.value?.length ?: 0) > 0) }
    val focusRequester = remember { FocusRequester() }
    val softwareKeyboardController = LocalSoftwareKeyboardController.current

    Column(modifier = Modifier.fillMaxWidth()) {
        // The keyboard's Done action only hides the keyboard; the caption is submitted only
        // through the done button below.
        OutlinedTextField(
            value = typedText,
            onValueChange = {
                if (it.length <= 250) {
                    // An edit that would push the text past 250 characters is dropped whole rather
                    // than trimmed, so pasting 300 characters into an empty field leaves it
                    // unchanged.
                    typedText = it
                }
                buttonEnabled = it.isNotEmpty()
            },
            modifier = modifier
                .focusRequester(focusRequester)
                .fillMaxWidth(),
            textStyle = MaterialTheme.typography.body(),
            label = null,
            placeholder = { Text(text = stringResource(R.string.picture_caption_placeholder)) },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { softwareKeyboardController?.hide() }),
            shape = RoundedCornerShape(20.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = primaryText,
                unfocusedTextColor = primaryText,
                focusedContainerColor = inputBackground,
                unfocusedContainerColor = inputBackground,
                cursorColor = Color.White,
                selectionColors = TextSelectionColors(handleColor = accent, backgroundColor = accent),
                focusedBorderColor = accent,
            )
        )

        // The counter repeats the 250 limit used by the filter above, showing for example
        // "42/250", so the two literals must change together.
        Text(
            text = "${typedText.length}/250",
            modifier = Modifier
                .padding(start = 32.dp, top = 4.dp),
            color = secondaryText,
            style = MaterialTheme.typography.caption(),
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
        ) {
            // string resource ids as compiled into the app
            DsTertiaryButton(
                onClick = onCancelClicked,
                modifier = Modifier.padding(start = 18.dp),
                title = stringResource(2132017259)
            )

            // Reads typedText at click time, so the caller gets the text as currently shown; the
            // button is disabled while the field is empty.
            DsTertiaryButton(
                onClick = { onDoneClicked(typedText) },
                modifier = Modifier.padding(end = 18.dp),
                title = stringResource(2132017380),
                enabled = buttonEnabled
            )
        }
    }

    // Keyed on the remembered focusRequester, so this runs once when the field enters composition,
    // not on each recomposition.
    LaunchedEffect(focusRequester) {
        // Waits 200 ms before requesting focus; if the field leaves composition during the wait,
        // the effect is cancelled and neither step runs.
        delay(200)
        focusRequester.requestFocus()
        // The controller is nullable, so the keyboard is not shown when none is available.
        softwareKeyboardController?.show()
    }
}

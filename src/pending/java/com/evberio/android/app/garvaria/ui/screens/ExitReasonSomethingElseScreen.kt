package com.evberio.android.app.garvaria.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import com.evberio.android.app.compose.views.buttons.PrimaryButton
import com.evberio.android.app.compose.views.buttons.TertiaryButton
import com.evberio.android.app.compose.views.edittext.DsInputField
import com.evberio.android.app.garvaria.ui.GarvaRiaSharedViewModel

@Composable
fun ExitReasonSomethingElseScreen(
    sharedViewModel: GarvaRiaSharedViewModel,
    onContinueClicked: () -> Unit,
    onCancelClicked: () -> Unit
) {
    var inputValue by remember { mutableStateOf("") }

    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The headline is wrapped in literal quote marks.
        Text("\"${stringResource(R.string.verify_exit_reason_something_else)}\"",
            modifier = Modifier.padding(top = 32.dp),
            color = AppColors.titleColor(),
            style = AppTypography.headlineStyle(),
        )
        Text(
            text = stringResource(R.string.verify_exit_reason_something_else_info),
            modifier = Modifier.padding(top = 16.dp),
            color = AppColors.secondaryTextColor(),
            style = AppTypography.bodyStyle()
        )
        // maxLength and the "/200" in the counter are separate literals and must be changed
        // together. The counter shows inputValue.length in UTF-16 units.
        DsInputField(
            modifier = Modifier
                .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                .fillMaxWidth(),
            placeholderTextRes = R.string.verify_exit_reason_input_placeholder,
            trailingContentText = {
                // Character counter against the 200 character limit
                Text(
                    text = "${inputValue.length}/200",
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = AppColors.secondaryTextColor(),
                    style = AppTypography.captionStyle()
                )
            },
            maxLength = 200,
            onTextChanged = { inputValue = it }
        )

        // Takes all height left in the Column, so the buttons below stay pinned to the bottom of
        // the screen.
        Spacer(modifier = Modifier.wrapContentHeight().weight(1f))
        // Any non-empty text enables Continue, so whitespace-only input counts as valid.
        val isContinueButtonEnabled = inputValue.isNotEmpty()
        // The feedback text is stored in the shared view model before onContinueClicked runs, so
        // it is already set when the callback fires.
        PrimaryButton(
            modifier = Modifier.padding(horizontal = 16.dp),
            onClick = {
                sharedViewModel.setFeedbackText(inputValue)
                onContinueClicked()
            },
            text = stringResource(
                if (sharedViewModel.showsContinueInstead()) R.string.action_continue_instead
                else R.string.action_continue
            ),
            enabled = isContinueButtonEnabled
        )

        // Cancel leaves the entered text unsaved.
        TertiaryButton(
            modifier = Modifier.padding(16.dp),
            onClick = onCancelClicked,
            text = stringResource(R.string.action_cancel)
        )
    }
}

/*
 * Collects a free-text exit reason on a Compose screen and hands it to the shared view model only
 * when the user continues. Typed text stays in local state. That state drives the character
 * counter and whether Continue is enabled. On Continue, setReason runs and then the continue
 * callback is invoked. Cancel invokes its own callback without touching the view model.
 */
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
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsPrimaryButton
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsTertiaryButton
import com.evberio.android.app.core.ui.components.compose.views.edittext.DsInputField
import com.evberio.android.app.exit_interview.ui.GarvaRiaViewModel

/**
 * Navigation is left to the two callbacks; the only view-model write this screen makes is
 * setReason.
 */
@Composable
fun ExitReasonSomethingElseScreen(
    sharedViewModel: GarvaRiaViewModel,
    onContinueClicked: () -> Unit,
    onCancelClicked: () -> Unit
) {
    // Held in remembered local state, so it survives recomposition, and the view model sees it
    // only when Continue is pressed.
    var inputValue by remember { mutableStateOf("") }

    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The headline wraps the resource text in literal double quotes.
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
        // Each edit is written back into inputValue through onValueChanged, which recomputes the
        // footer counter and the Continue button's enabled state.
        DsInputField(
            modifier = Modifier
                .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                .fillMaxWidth(),
            hintRes = R.string.verify_exit_reason_input_placeholder,
            footer = {
                // Character counter against the 200 character limit
                Text(
                    text = "${inputValue.length}/200",
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = AppColors.secondaryTextColor(),
                    style = AppTypography.captionStyle()
                )
            },
            maxLength = 200,
            singleLine = false,
            showError = false,
            onValueChanged = { inputValue = it }
        )

        // The weighted spacer takes all leftover column height, pushing both buttons to the
        // bottom.
        Spacer(modifier = Modifier.wrapContentHeight().weight(1f))
        // Any non-empty text enables Continue, including whitespace: a single space gives length 1
        // and enables it.
        val isContinueButtonEnabled = inputValue.isNotEmpty()
        // setReason runs before onContinueClicked, so the reason is stored before the caller acts;
        // the title picks one of two strings from the loading flag.
        DsPrimaryButton(
            modifier = Modifier.padding(horizontal = 16.dp),
            onClick = {
                sharedViewModel.setReason(inputValue)
                onContinueClicked()
            },
            title = stringResource(
                if (sharedViewModel.loading) R.string.action_continue_instead
                else R.string.action_continue
            ),
            enabled = isContinueButtonEnabled
        )

        // Cancel does not call setReason; it only invokes the callback.
        DsTertiaryButton(
            modifier = Modifier.padding(16.dp),
            onClick = onCancelClicked,
            title = stringResource(R.string.action_cancel)
        )
    }
}

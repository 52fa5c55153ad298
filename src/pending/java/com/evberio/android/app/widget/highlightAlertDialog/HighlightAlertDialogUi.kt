/*
 * Shows a modal Compose dialog with a centred title, a divider, a description and two stacked
 * buttons, all inside a bordered, rounded panel. Every visible string is resolved from a resource
 * id during composition. The dialog ignores dismiss requests, so it stays on screen for as long as
 * the caller keeps composing it. The caller must react to one of the two click callbacks and stop
 * composing it to close it.
 */
package com.evberio.android.app.widget.highlightAlertDialog

import androidx.annotation.StringRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import com.evberio.android.app.compose.views.buttons.DsTertiaryButton
import com.evberio.android.app.compose.views.buttons.PrimaryButton

/**
 * Holds no state of its own: the four ids are looked up with stringResource, and the callbacks go
 * straight to the buttons. The properties argument falls back to the default DialogProperties when
 * it is not passed.
 */
@Composable
fun HighlightAlertDialogUi(
    @StringRes title: Int,
    @StringRes description: Int,
    @StringRes primaryButtonText: Int,
    @StringRes secondaryButtonText: Int,
    properties: DialogProperties = DialogProperties(),
    onPrimaryButtonClick: () -> Unit,
    onSecondaryButtonClick: () -> Unit,
) {
    // The empty onDismissRequest means a back press or an outside tap, if the properties allow
    // them, trigger nothing. Closing therefore depends on the button callbacks.
    Dialog(
        onDismissRequest = {},
        properties = properties
    ) {
        // The panel takes 90% of the width the dialog window offers. Its border and background use
        // the same medium shape, so their rounded corners line up.
        Column(
            modifier = Modifier
                .fillMaxWidth(fraction = 0.9f)
                .wrapContentHeight()
                .border(
                    border = BorderStroke(2.dp, AppColors.borderColor()),
                    shape = MaterialTheme.shapes.medium
                )
                .background(AppColors.backgroundColor(), shape = MaterialTheme.shapes.medium),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The 64dp start and end padding keeps long titles narrower than the description below
            // and wraps them centred.
            Text(
                text = stringResource(title),
                modifier = Modifier
                    .padding(start = 64.dp, end = 64.dp, top = 12.dp, bottom = 12.dp),
                color = AppColors.textColor(),
                textAlign = TextAlign.Center,
                style = AppTypography.title(),
            )

            // The 2dp side inset equals the border stroke width.
            Divider(
                modifier = Modifier
                    .padding(start = 2.dp, end = 2.dp, bottom = 16.dp),
                color = AppColors.dividerColor(),
                thickness = 1.dp,
            )

            Text(
                text = stringResource(description),
                modifier = Modifier
                    .padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
                color = AppColors.textColor(),
                textAlign = TextAlign.Center,
                style = AppTypography.description(),
            )

            // PrimaryButton gets no fillMaxWidth here, so its width is decided inside
            // PrimaryButton. Its 16dp bottom padding is the only gap above the tertiary button.
            PrimaryButton(
                modifier = Modifier.padding(16.dp),
                text = stringResource(primaryButtonText),
                callback = onPrimaryButtonClick,
            )

            // Has no top padding, since the primary button's bottom padding already separates the
            // two.
            DsTertiaryButton(
                modifier = Modifier
                    .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
                    .fillMaxWidth(),
                callback = onSecondaryButtonClick,
                text = stringResource(secondaryButtonText),
            )
        }
    }
}

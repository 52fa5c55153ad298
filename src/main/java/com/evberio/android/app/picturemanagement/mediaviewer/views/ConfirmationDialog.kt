/*
 * Shows a modal confirmation dialog whose texts all come from string resource ids: an optional
 * title, a description, then a right-aligned row of two tertiary buttons. A dismiss request (back
 * press or tap outside) runs the same callback as the negative button, so every way out except the
 * positive button counts as a refusal. The dialog stays on screen for as long as this composable
 * is in composition, so the caller closes it by no longer composing it, usually from inside one of
 * the two callbacks.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.views

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import com.evberio.android.app.compose.dialogBackground
import com.evberio.android.app.compose.dialogDescription
import com.evberio.android.app.compose.dialogDescriptionColor
import com.evberio.android.app.compose.dialogTitle
import com.evberio.android.app.compose.dialogTitleColor
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsTertiaryButton

/**
 * Each id is resolved with stringResource during composition, so every non-null argument has to
 * name an existing string resource.
 */
@Composable
internal fun ConfirmationDialog(
    modifier: Modifier = Modifier,
    @StringRes title: Int?,
    @StringRes description: Int,
    @StringRes positiveButtonText: Int,
    @StringRes negativeButtonText: Int,
    onPositiveButtonClick: () -> Unit,
    onNegativeButtonClick: () -> Unit,
) {
    // Passing the negative callback here means cancelling and dismissing share one code path, and
    // the caller needs no separate dismiss handler.
    Dialog(onDismissRequest = onNegativeButtonClick) {
        Surface(
            color = dialogBackground,
            shape = RoundedCornerShape(28.dp),
            modifier = Modifier.fillMaxWidth(),
        ) {
            Column(
                modifier = Modifier.padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally) {
                // A null title leaves out the text and its 16dp bottom gap, so the description
                // becomes the first element.
                if (title != null) {
                    Text(
                        text = stringResource(title),
                        style = MaterialTheme.typography.dialogTitle(),
                        color = dialogTitleColor,
                        modifier = Modifier.padding(bottom = 16.dp),
                    )
                }
                Text(
                    text = stringResource(description),
                    style = MaterialTheme.typography.dialogDescription(),
                    color = dialogDescriptionColor,
                    modifier = Modifier.padding(bottom = 21.dp),
                )
                // Arrangement.End pushes the buttons to the right edge, and composing negative
                // before positive places the confirming action rightmost.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End) {
                    DsTertiaryButton(
                        title = stringResource(negativeButtonText),
                        onClick = onNegativeButtonClick,
                    )
                    DsTertiaryButton(
                        title = stringResource(positiveButtonText),
                        onClick = onPositiveButtonClick,
                    )
                }
            }
        }
    }
}

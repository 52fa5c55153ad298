/*
 * Draws a single-button alert as a Compose Dialog: a bordered, rounded column holding a centred
 * title, a divider, a centred description and a SecondaryButton. All three texts are string
 * resource ids resolved with stringResource when composed. The same onDismiss callback handles a
 * dismiss request (back press or outside tap under the default properties) and the button tap. The
 * dialog therefore never closes on its own; the caller must stop showing it inside onDismiss.
 */
package com.evberio.android.app.widget.defaultAlertDialog

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.BorderStroke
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
import com.evberio.android.app.compose.views.buttons.SecondaryButton

/**
 * The default DialogProperties keep the platform's default width. Passing usePlatformDefaultWidth
 * = false lets the 0.9 width fraction below measure against the full window instead.
 */
@Composable
fun DefaultAlertDialogUi(
    @StringRes title: Int,
    @StringRes description: Int,
    @StringRes buttonText: Int,
    properties: DialogProperties = DialogProperties(),
    onDismiss: () -> Unit
) {
    Dialog(
        onDismissRequest = onDismiss,
        properties = properties
    ) {
        // The border comes before the background in the chain, so it is painted over the
        // background. Both use the medium shape so their corners line up.
        Column(
            modifier = Modifier
                .fillMaxWidth(fraction = 0.9f)
                .wrapContentHeight()
                .border(
                    border = BorderStroke(width = 2.dp, color = AppColors.outline),
                    shape = MaterialTheme.shapes.medium
                )
                .background(
                    color = AppColors.surface,
                    shape = MaterialTheme.shapes.medium
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The 64 dp side padding keeps the title well inside the border, so long titles wrap
            // in the centre.
            Text(
                text = stringResource(title),
                modifier = Modifier.padding(start = 64.dp, top = 12.dp, end = 64.dp, bottom = 12.dp),
                color = AppColors.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTypography.headline
            )
            // The 2 dp side inset matches the 2 dp border width, so the divider stops at the
            // border's inner edge.
            Divider(
                modifier = Modifier.padding(start = 2.dp, end = 2.dp, bottom = 16.dp),
                thickness = 1.dp,
                color = AppColors.outline
            )
            Text(
                text = stringResource(description),
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
                color = AppColors.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTypography.body
            )
            // The button calls the same onDismiss as a dismiss request, so a tap and a back press
            // behave identically for the caller.
            SecondaryButton(modifier = Modifier.padding(16.dp), onClick = onDismiss,text = stringResource(buttonText))
        }
    }
}

/*
 * Shows a modal confirmation dialog with a one-line title, a divider, a description and two
 * equal-width buttons, all built from string resource ids. Dismissing the dialog and tapping the
 * negative button both call the same negative callback. The dialog stays on screen only while this
 * composable is in composition, so the caller's callbacks must stop composing it to close it.
 */
package com.evberio.android.app.widget

import androidx.annotation.StringRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.HorizontalDivider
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
import com.evberio.android.app.compose.views.buttons.SecondaryButtonDestructive

/**
 * Each text parameter is a string resource id that is resolved when the dialog composes, so it
 * must point to an existing string.
 */
@Composable
fun DefaultPopUpDialog(
    @StringRes title: Int,
    @StringRes description: Int,
    @StringRes positiveButtonText: Int,
    @StringRes negativeButtonText: Int,
    onPositiveButtonClick: () -> Unit,
    onNegativeButtonClick: () -> Unit,
    properties: DialogProperties = DialogProperties(),
) {
    // Dismissal counts as a negative answer; with default DialogProperties both a back press and a
    // tap outside trigger it.
    Dialog(
        onDismissRequest = { onNegativeButtonClick() },
        properties = properties,
    ) {
        // The card takes 90% of the width the dialog window allows, for example 324dp out of
        // 360dp.
        Column(
            modifier = Modifier
                .fillMaxWidth(0.9f)
                .wrapContentHeight()
                .border(BorderStroke(2.dp, AppColors.outline), MaterialTheme.shapes.medium)
                .background(AppColors.background, MaterialTheme.shapes.medium),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A title longer than one line is cut off rather than wrapped.
            Text(
                text = stringResource(title),
                modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp),
                color = AppColors.textPrimary,
                textAlign = TextAlign.Center,
                maxLines = 1,
                style = AppTypography.title
            )
            // The 2dp side insets keep the divider inside the 2dp border, and its bottom padding
            // spaces the description, which has no top padding of its own.
            HorizontalDivider(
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
            // Both buttons take weight 1f, so each gets half of the row's width after the 16dp
            // padding.
            Row(
                modifier = Modifier
                    .wrapContentHeight()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.SpaceAround
            ) {
                // The negative action comes first, on the left in left-to-right layouts.
                DsTertiaryButton(
                    modifier = Modifier.weight(1f),
                    buttonText = stringResource(negativeButtonText),
                    onButtonClick = onNegativeButtonClick
                )
                // The positive action uses the destructive style, so it marks the confirming,
                // irreversible choice.
                SecondaryButtonDestructive(
                    modifier = Modifier.weight(1f),
                    buttonText = stringResource(positiveButtonText),
                    onButtonClick = onPositiveButtonClick
                )
            }
        }
    }
}

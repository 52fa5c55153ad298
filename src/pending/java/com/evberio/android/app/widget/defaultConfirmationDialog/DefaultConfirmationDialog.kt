/*
 * Shows a modal confirmation dialog with an optional title and description above a right-aligned
 * pair of buttons, and reports each choice through the two callbacks.
 */
package com.evberio.android.app.widget.defaultConfirmationDialog

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import com.evberio.android.app.compose.views.buttons.DsTertiaryButton

/**
 * Title and description are nullable string resource IDs, and a null one is left out of the layout
 * entirely, while both button labels must be given.
 */
@Composable
fun DefaultConfirmationDialog(
    modifier: Modifier = Modifier,
    @StringRes title: Int? = null,
    @StringRes description: Int? = null,
    @StringRes positiveButtonText: Int,
    @StringRes negativeButtonText: Int,
    onPositiveButtonClick: () -> Unit,
    onNegativeButtonClick: () -> Unit,
) {
    // Tapping outside or pressing back calls the negative callback, so the caller sees a dismissal
    // as a cancel; the dialog stays visible as long as the caller keeps composing it.
    Dialog(
        onDismissRequest = onNegativeButtonClick
    ) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(28.dp),
            color = AppColors.surface()
        ) {
            Column(
                modifier = Modifier.padding(24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // With no title, its 16dp bottom gap goes too, so the description or buttons start
                // right below the 24dp inner padding.
                title?.let {
                    Text(
                        text = stringResource(it),
                        modifier = Modifier.padding(bottom = 16.dp),
                        color = AppColors.onSurface(),
                        style = AppTypography.titleLarge()
                    )
                }
                description?.let {
                    Text(
                        text = stringResource(it),
                        modifier = Modifier.padding(bottom = 21.dp),
                        color = AppColors.onSurfaceVariant(),
                        style = AppTypography.bodyMedium()
                    )
                }
                // End arrangement pushes both buttons to the right edge, and because the negative
                // button is composed first, the positive button always sits rightmost.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End
                ) {
                    // Neither button closes the dialog itself; the callback must change the
                    // caller's state to remove it.
                    DsTertiaryButton(
                        onClick = onNegativeButtonClick,
                        text = stringResource(negativeButtonText)
                    )
                    DsTertiaryButton(
                        onClick = onPositiveButtonClick,
                        text = stringResource(positiveButtonText)
                    )
                }
            }
        }
    }
}

/*
 * Shows a modal confirmation dialog built from string resource IDs: a one-line title, a divider, a
 * message and two buttons of equal width. A dismiss request from the window is sent to the
 * negative callback, so cancelling the dialog and pressing the negative button go through the same
 * path. Neither callback hides the dialog itself; it stays visible until the caller stops
 * composing it.
 */
package app.ui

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
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsSecondaryButtonDestructive
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsTertiaryButton
import app.radar.compose.ThemeColors
import app.radar.compose.bodyBoldTextStyle
import app.radar.compose.bodyTextStyle

@Composable
fun DefaultPopUpDialog(
    titleRes: Int,
    messageRes: Int,
    positiveButtonRes: Int,
    negativeButtonRes: Int,
    onPositiveButtonClick: () -> Unit,
    onNegativeButtonClick: () -> Unit,
    dialogProperties: DialogProperties = DialogProperties(),
) {
    // Whether a back press or a tap outside raises a dismiss request depends on dialogProperties;
    // the default DialogProperties allows both.
    Dialog(
        onDismissRequest = { onNegativeButtonClick.invoke()  },
        properties = dialogProperties
    ) {
        // The column takes 90% of the available width and grows in height with its content; the
        // border and the background use the same medium shape, so the stroke follows the rounded
        // corners.
        Column(
            modifier = Modifier
                .fillMaxWidth(0.9f)
                .wrapContentHeight()
                .border(BorderStroke(2.dp, ThemeColors.colorGlassMedium), MaterialTheme.shapes.medium)
                .background(color = ThemeColors.colorTransparent, shape = MaterialTheme.shapes.medium),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            // With maxLines = 1, a title longer than one line is cut off rather than wrapped.
            Text(
                text = stringResource(titleRes),
                color = ThemeColors.colorSilver,
                style = bodyTextStyle,
                textAlign = TextAlign.Center,
                maxLines = 1,
                modifier = Modifier.padding(
                    start = 16.dp,
                    top = 12.dp,
                    end = 16.dp,
                    bottom = 12.dp,
                )
            )
            // The 2dp side insets keep the divider off the border, and its 16dp bottom padding is
            // the only gap above the message, which has no top padding.
            HorizontalDivider(
                thickness = 1.dp,
                color = ThemeColors.colorGlassMedium,
                modifier = Modifier.padding(
                    start = 2.dp,
                    top = 0.dp,
                    end = 2.dp,
                    bottom = 16.dp,
                )
            )
            // The message has no line limit, so long text makes the dialog taller.
            Text(
                text = stringResource(messageRes),
                color = ThemeColors.colorSilver,
                style = bodyBoldTextStyle,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(
                    start = 16.dp,
                    top = 0.dp,
                    end = 16.dp,
                    bottom = 16.dp,
                )
            )

            // Both buttons have a weight of 1f, so they split the row width equally.
            Row(
                modifier = Modifier
                    .wrapContentHeight()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.End,
            ) {
                // The negative button sits on the left and calls the same callback as a dismiss
                // request.
                DsTertiaryButton(
                    title = stringResource(negativeButtonRes),
                    onClick = onNegativeButtonClick,
                    modifier = Modifier.weight(1f),
                )

                // The positive action sits on the right and uses the destructive button style.
                DsSecondaryButtonDestructive(
                    title = stringResource(positiveButtonRes),
                    onClick = onPositiveButtonClick,
                    modifier = Modifier.weight(1f),
                )
            }

        }
    }
}

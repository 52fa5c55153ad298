/*
 * Shows a modal dialog with an optional title, an optional message and two text buttons, built
 * from string resource ids. Tapping outside or pressing back calls the same callback as the
 * negative button. The title and the message are each drawn only when their resource id is
 * non-null. The buttons sit together at the end of the bottom row, the negative one first, so the
 * positive one ends up at the far edge.
 */
package ui.dialogs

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
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsTertiaryButton
import app.radar.compose.ThemeColors
import app.radar.compose.bodyBoldTextStyle
import app.radar.compose.bodyTextStyle

@Composable
fun DefaultConfirmationDialog(
    modifier: Modifier = Modifier,
    @StringRes titleRes: Int? = null,
    @StringRes messageRes: Int? = null,
    @StringRes positiveButtonRes: Int,
    @StringRes negativeButtonRes: Int,
    onPositiveButtonClick: () -> Unit,
    onNegativeButtonClick: () -> Unit
) {
    // Dismissal is routed to the negative callback, so closing the dialog without choosing counts
    // as declining.
    Dialog(onDismissRequest = onNegativeButtonClick) {
        // The dialog body spans the full width allowed by the dialog window, with rounded corners
        // on the theme's ocean colour.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(28.dp),
            color = ThemeColors.colorOcean,
            content = {
                Column(
                    modifier = Modifier.padding(24.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    content = {
                        if (titleRes != null) {
                            // The title uses the regular body style in white, with 16dp of space
                            // below it.
                            Text(
                                text = stringResource(titleRes),
                                modifier = Modifier.padding(
                                    bottom = 16.dp,
                                ),
                                style = bodyTextStyle,
                                color = ThemeColors.colorWhite,
                            )
                        }

                        if (messageRes != null) {
                            // The message uses the bold body style in silver, with 21dp of space
                            // before the buttons.
                            Text(
                                text = stringResource(messageRes),
                                modifier = Modifier.padding(
                                    bottom = 21.dp,
                                ),
                                style = bodyBoldTextStyle,
                                color = ThemeColors.colorSilver,
                            )
                        }

                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.End,
                            verticalAlignment = Alignment.Bottom,
                            content = {
                                DsTertiaryButton(
                                    title = stringResource(negativeButtonRes),
                                    onClick = onNegativeButtonClick,
                                )

                                DsTertiaryButton(
                                    title = stringResource(positiveButtonRes),
                                    onClick = onPositiveButtonClick,
                                )
                            }
                        )
                    }
                )
            }
        )
    }
}

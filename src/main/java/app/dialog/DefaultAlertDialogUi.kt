/*
 * Draws a bordered, rounded card in a Compose Dialog. The card holds a title, a divider, a
 * description and one button. All three texts arrive as string resource ids and are resolved with
 * stringResource. Both the button and a dismiss request from the dialog call onDismiss, so closing
 * is left to the caller.
 */
package app.dialog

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
import androidx.compose.ui.graphics.Color
import app.radar.compose.ThemeColors
import app.radar.compose.bodyBoldTextStyle
import app.radar.compose.bodyTextStyle
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsSecondaryButton

/**
 * title, description and buttonText must be valid string resource ids, because stringResource
 * throws for an id that does not exist.
 */
@Composable
fun DefaultAlertDialogUi(
    title: Int,
    description: Int,
    buttonText: Int,
    properties: DialogProperties = DialogProperties(),
    onDismiss: () -> Unit
) {
    // The dismiss request only forwards to onDismiss. If the caller does not remove the dialog
    // from composition, it stays on screen.
    Dialog(onDismissRequest = { onDismiss() }, properties = properties) {
        // The card takes 90% of the width the dialog gives it. The border and the background use
        // the same extraLarge shape so that their corners line up.
        Column(
            modifier = Modifier
                .fillMaxWidth(0.9f)
                .wrapContentHeight()
                .border(
                    border = BorderStroke(2.dp, ThemeColors.colorGlassMedium),
                    shape = MaterialTheme.shapes.extraLarge
                )
                .background(color = ThemeColors.colorSilver, shape = MaterialTheme.shapes.extraLarge),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The 64 dp side padding keeps the title narrower than the description below it. Both
            // texts use the same fixed blue.
            Text(
                text = stringResource(title),
                modifier = Modifier
                    .padding(start = 64.dp, top = 12.dp, end = 64.dp, bottom = 12.dp),
                color = Color(0xFF005BA5),
                style = bodyTextStyle,
                textAlign = TextAlign.Center
            )
            // The 16 dp bottom padding separates the divider from the description. The 2 dp side
            // inset keeps it just inside the border.
            Divider(
                thickness = 1.dp,
                color = ThemeColors.colorGlassMedium,
                modifier = Modifier
                    .padding(
                        start = 2.dp,
                        end = 2.dp,
                        bottom = 16.dp
                    )
            )
            Text(
                text = stringResource(description),
                modifier = Modifier
                    .padding(
                        start = 16.dp,
                        end = 16.dp,
                        bottom = 16.dp
                    ),
                color = Color(0xFF005BA5),
                style = bodyBoldTextStyle,
                textAlign = TextAlign.Center
            )
            // The button passes onDismiss straight through, so tapping it acts the same as a
            // dismiss request.
            DsSecondaryButton(
                modifier = Modifier.padding(16.dp),
                onClick = onDismiss,
                title = stringResource(buttonText)
            )
        }
    }
}

/*
 * Shows a modal dialog with an image centred above a title string, on a surface filled with
 * colorCloud. Dismissal is left to the caller through onDismissRequest.
 */
package com.evberio.android.app.media_viewer.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.radar.compose.ThemeColors.colorCloud
import theme.dialogTitleText

@Composable
fun SuccessDialogScreen(
    titleRes: Int,
    imageRes: Int,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // With default DialogProperties, a back press or a tap outside calls onDismissRequest, but the
    // dialog stays visible until the caller stops composing it.
    Dialog(onDismissRequest = onDismissRequest, properties = DialogProperties()) {
        // The caller's modifier comes before fillMaxWidth, so any padding or size it sets is
        // applied first.
        Surface(
            modifier = modifier.fillMaxWidth(),
            shape = MaterialTheme.shapes.large,
            color = colorCloud,
        ) {
            Column {
                // The width is fixed at 23 dp and the height follows the image, and the padding
                // adds 45 dp to that height.
                Image(
                    painter = painterResource(imageRes),
                    contentDescription = "Dialog image",
                    modifier = Modifier
                        .width(23.dp)
                        .wrapContentHeight()
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 26.dp, bottom = 19.dp),
                )
                // The Text does not fill the column width, so center alignment only centres lines
                // within the text's own width.
                Text(
                    text = stringResource(titleRes),
                    modifier = Modifier.padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
                    color = Color(0xFFE6E1E5),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.dialogTitleText,
                )
            }
        }
    }
}

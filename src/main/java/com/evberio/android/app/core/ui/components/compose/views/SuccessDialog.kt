/*
 * Shows a modal dialog with a small centered image above a centered bold message, both loaded from
 * resource IDs the caller passes. Back presses and outside taps are reported through
 * onDismissRequest, but the dialog stays on screen for as long as the caller keeps composing it.
 * The caller closes it by removing it from composition.
 */
package com.evberio.android.app.core.ui.components.compose.views

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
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
import app.radar.compose.ThemeColors
import app.radar.compose.bodyBoldStyle

@Composable
fun SuccessDialogScreen(
    @StringRes messageRes: Int,
    @DrawableRes imageRes: Int,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier
){
    // DialogProperties() keeps its defaults, so both a back press and a tap outside the dialog
    // call onDismissRequest.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties()
    ) {
        Surface(
            modifier = modifier.fillMaxWidth(),
            shape = MaterialTheme.shapes.medium,
            color = ThemeColors.colorOcean
        ) {
            // Content
            Column {
                // Padding is applied before size, so the 23dp image has 26dp of space above and
                // 19dp below, taking 68dp of height in the column.
                Image(
                    painter = painterResource(imageRes),
                    contentDescription = "Dialog image",
                    modifier = Modifier
                        .padding(top = 26.dp, bottom = 19.dp)
                        .size(23.dp)
                        .wrapContentSize()
                        .align(Alignment.CenterHorizontally),
                )
                // The text colour is a fixed value rather than a theme colour, and the 24dp side
                // and bottom insets keep the message away from the Surface edges.
                Text(
                    text = stringResource(messageRes),
                    modifier = Modifier.padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
                    color = Color(0xFFE6E1E5),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyBoldStyle
                )
            }
        }
    }
}

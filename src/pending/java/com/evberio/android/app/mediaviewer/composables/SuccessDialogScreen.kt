/*
 * Shows a modal dialog with a centered icon above a centered message, both loaded from Android
 * resources, and passes dismissal back to the caller through onDismissRequest. The caller controls
 * visibility by composing or removing this function.
 */
package com.evberio.android.app.mediaviewer.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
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
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography

/**
 * text must be a string resource id and image a drawable resource id, since they are resolved with
 * stringResource and painterResource; modifier is applied only to the Surface, not to the Dialog
 * window.
 */
@Composable
fun SuccessDialogScreen(
    text: Int,
    image: Int,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Default DialogProperties make a back press or a tap outside call onDismissRequest, but the
    // dialog stays on screen until the caller stops composing it.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties()
    ) {
        Surface(
            modifier = modifier.fillMaxWidth(),
            shape = MaterialTheme.shapes.medium,
            color = AppColors.dialogBackground()
        ) {
            Column {
                Image(
                    painter = painterResource(image),
                    contentDescription = "Dialog image",
                    modifier = Modifier
                        .size(23.dp)
                        .wrapContentWidth()
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 26.dp, bottom = 19.dp)
                )
                // Top padding is zero, so the message sits directly below the 23dp image box; only
                // its sides and bottom are inset by 24dp.
                Text(
                    text = stringResource(text),
                    modifier = Modifier.padding(
                        start = 24.dp,
                        top = 0.dp,
                        end = 24.dp,
                        bottom = 24.dp
                    ),
                    color = Color(0xFFE6E1E5),
                    style = AppTypography.bodyText(MaterialTheme.typography),
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

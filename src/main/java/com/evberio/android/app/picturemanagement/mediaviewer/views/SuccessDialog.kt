/*
 * Shows a modal dialog with an icon centred above a message, both given as Android resource ids.
 * The caller controls whether it is shown: the dialog is drawn while this composable is in
 * composition. A back press or an outside tap only invokes onDismissRequest, which must remove the
 * composable to close the dialog.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.views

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
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography

/**
 * text must be a string resource id and image a drawable resource id. Both are resolved during
 * composition, so an id that does not resolve throws there rather than at the call site.
 */
@Composable
fun SuccessDialogScreen(
    @StringRes text: Int,
    image: Int,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Default DialogProperties keep back-press and outside-tap dismissal enabled, and both route
    // to onDismissRequest.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(),
    ) {
        // The caller's modifier is applied to this Surface rather than to the Dialog, with
        // fillMaxWidth appended so the surface spans the dialog window's width.
        Surface(
            modifier = modifier.fillMaxWidth(),
            shape = MaterialTheme.shapes.medium,
            color = AppColors.dialogBackground(),
        ) {
            // Children stack vertically with the image above the message, and the Surface shape
            // clips both.
            Column {
                // The image is centered horizontally within the column, at a fixed 23dp size with
                // the padding around it.
                Image(
                    painter = painterResource(image),
                    contentDescription = "Dialog image",
                    modifier = Modifier
                        .padding(top = 26.dp, bottom = 19.dp)
                        .size(23.dp)
                        .wrapContentSize()
                        .align(Alignment.CenterHorizontally),
                )
                // The 24dp side and bottom padding keep the message off the surface edges. Its
                // colour is a fixed literal rather than a MaterialTheme colour, so it does not
                // change with the theme.
                Text(
                    text = stringResource(text),
                    modifier = Modifier.padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
                    color = Color(0xFFE6E1E5),
                    style = AppTypography.dialogText(MaterialTheme.typography),
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

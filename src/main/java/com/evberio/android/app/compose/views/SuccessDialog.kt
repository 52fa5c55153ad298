/*
 * Shows a modal dialog with a drawable centred above a centred line of text, both given as
 * resource IDs and resolved when composed. The caller owns visibility: the dialog stays shown
 * while this is composed, and onDismissRequest is the only way out. Styling comes from AppColors,
 * AppTypography and the Material theme.
 */
package com.evberio.android.app.compose.views

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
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

@Composable
fun SuccessDialogScreen(
    @StringRes text: Int,
    @DrawableRes image: Int,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The default DialogProperties let a back press or a tap outside call onDismissRequest. The
    // caller must then stop composing this function to close the dialog.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(),
    ) {
        // The caller's modifier comes first and fillMaxWidth is added after it, so a caller cannot
        // make the surface narrower than the dialog window allows.
        Surface(
            modifier = modifier
                .fillMaxWidth(),
            shape = MaterialTheme.shapes.medium,
            color = AppColors.dialogBackground,
        ) {
            // The image aligns itself horizontally and the text is centred within its own padding,
            // so the column itself needs no horizontal alignment.
            Column(
                verticalArrangement = Arrangement.Top,
            ) {
                // The padding comes before the size, so it is added around the 23 dp box.
                Image(
                    painter = painterResource(image),
                    contentDescription = "Dialog image",
                    modifier = Modifier
                        .padding(top = 26.dp, bottom = 19.dp)
                        .size(23.dp)
                        .wrapContentSize(Alignment.Center)
                        .align(Alignment.CenterHorizontally)
                )
                // The text colour is a fixed ARGB literal rather than an AppColors value, so it
                // does not change with the theme. The 24 dp bottom padding is the dialog's only
                // bottom margin.
                Text(
                    text = stringResource(text),
                    modifier = Modifier
                        .padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
                    color = Color(0xFFE6E1E5),
                    style = AppTypography.dialogBody(MaterialTheme.typography),
                    textAlign  = TextAlign.Center
                )
            }
        }
    }
}

/*
 * Shows a modal dialog with a title, an image and a description, all taken from a
 * ValdaZoDialogDom, followed by a primary and a secondary button. The composable keeps no state of
 * its own: every user action is passed straight to a callback from the caller. The dialog stays on
 * screen for as long as the caller keeps composing it, so each callback must hide it if the action
 * should close it.
 */
package com.evberio.android.app.widget.valdaZoDialog

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.evberio.android.app.R
import com.evberio.android.app.compose.RomeoTheme
import com.evberio.android.app.compose.bodyColor
import com.evberio.android.app.compose.bodyStyle
import com.evberio.android.app.compose.borderColor
import com.evberio.android.app.compose.surfaceColor
import com.evberio.android.app.compose.titleColor
import com.evberio.android.app.compose.titleStyle
import com.evberio.android.app.compose.views.buttons.PrimaryButtonPlus
import com.evberio.android.app.compose.views.buttons.SecondaryButtonDestructive

/**
 * The properties parameter has a default but sits before required parameters, so callers that
 * leave it out must pass the later arguments by name.
 */
@Composable
fun ValdaZoDialogUi(
    onDismissRequest: () -> Unit,
    properties: DialogProperties = DialogProperties(),
    valdaZoDialogDom: ValdaZoDialogDom,
    onUpgradeToPlusClicked: () -> Unit,
    onMaybeLaterClicked: () -> Unit
) {

    RomeoTheme {
        // Dialog renders in its own window; with default DialogProperties, a back press or a tap
        // outside calls onDismissRequest, but it does not remove the dialog by itself.
        Dialog(onDismissRequest = onDismissRequest, properties = properties) {
            // The Surface takes 0.9 of the width the dialog window allows and grows in height to
            // fit the column.
            Surface(
                modifier = Modifier
                    .fillMaxWidth(0.9f)
                    .wrapContentHeight(),
                shape = MaterialTheme.shapes.small,
                color = surfaceColor(),
                border = BorderStroke(2.dp, borderColor())
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The typography is read once and shared by both text styles below, so title
                    // and body take their styles from the same theme.
                    val typographyStyle = MaterialTheme.typography

                    Text(
                        modifier = Modifier
                            .padding(horizontal = 16.dp, vertical = 24.dp)
                            .fillMaxWidth(),
                        text = valdaZoDialogDom.title(),
                        color = titleColor(),
                        textAlign = TextAlign.Center,
                        style = titleStyle(typographyStyle)
                    )

                    // The id must point to a drawable that painterResource can load, or
                    // composition fails here.
                    val imageResId = valdaZoDialogDom.imageResId()
                    val img = painterResource(id = imageResId)
                    // The image has a fixed size of 272 by 160 dp, so it does not scale with the
                    // Surface width.
                    Image(
                        painter = img,
                        contentDescription = "Plus feature image",
                        modifier = Modifier
                            .size(272.dp, 160.dp)
                    )

                    // The description has 32 dp padding on each side, twice the title's horizontal
                    // padding, so its lines wrap in a narrower column.
                    Text(
                        modifier = Modifier
                            .padding(horizontal = 32.dp, vertical = 32.dp)
                            .fillMaxWidth(),
                        text = valdaZoDialogDom.description(),
                        color = bodyColor(),
                        textAlign = TextAlign.Center,
                        style = bodyStyle(typographyStyle)
                    )

                    // A click only calls onUpgradeToPlusClicked and does not close the dialog.
                    PrimaryButtonPlus(
                        text = stringResource(id = R.string.dialog_openPlusWebsite_positiveButtonText),
                        onClick = onUpgradeToPlusClicked,
                        modifier = Modifier.padding(horizontal = 16.dp),
                        enabled = true
                    )

                    // The bottom padding keeps the last button 16 dp above the Surface edge, and
                    // the top padding sets the gap from the primary button.
                    SecondaryButtonDestructive(
                        text = stringResource(id = R.string.dialog_maybeLaterButtonText),
                        onClick = onMaybeLaterClicked,
                        modifier = Modifier.padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 16.dp),
                        enabled = true
                    )
                }
            }
        }
    }
}

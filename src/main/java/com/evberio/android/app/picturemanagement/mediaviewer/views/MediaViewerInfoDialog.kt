/*
 * Shows a modal information card with a title, a divider, a round icon, a message and one button,
 * all taken from resource ids. The dialog never reads the caller's MutableState flag. It only
 * writes false to it, both when the user dismisses the dialog and when the button is clicked. The
 * caller must therefore stop composing this function once the flag turns false, or the dialog
 * stays on screen.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.views

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.evberio.android.app.R
import app.radar.compose.bodyStyle
import app.radar.compose.titleStyle
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsPrimaryButton
import theme.AppTheme

/**
 * header, message and image must be real resource ids, because stringResource and painterResource
 * throw for ids that don't exist. The default properties turn off the platform width limit, so the
 * card's own fillMaxWidth fraction decides how wide it is.
 */
@Composable
fun MediaViewerInfoDialog(
    modifier: Modifier = Modifier,
    showDialog: MutableState<Boolean>,
    properties: DialogProperties = DialogProperties(usePlatformDefaultWidth = false),
    @StringRes header: Int,
    @StringRes message: Int,
    @DrawableRes image: Int
) {
    // The Dialog's content runs in its own window, so the theme wraps it here and MaterialTheme
    // values inside resolve to this app theme.
    AppTheme {
        // A back press or a tap outside the card calls onDismissRequest, unless the properties
        // passed in turn those off.
        Dialog(
            onDismissRequest = {
                showDialog.value = false
            },
            properties = properties
        ) {
            // The caller's modifier is applied first, then 90% of the available width is taken, so
            // a 400dp-wide window gives a 360dp card.
            Surface(
                modifier = modifier.fillMaxWidth(0.9f),
                shape = MaterialTheme.shapes.large,
                color = MaterialTheme.colorScheme.surface,
                border = BorderStroke(2.dp, MaterialTheme.colorScheme.outline)
            ) {
                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = stringResource(header),
                        modifier = Modifier.padding(
                            horizontal = 16.dp,
                            vertical = 12.dp
                        ),
                        color = MaterialTheme.colorScheme.onSurface,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.titleStyle
                    )
                    // The 2dp side insets let the line run almost edge to edge, and the 24dp
                    // bottom padding is the gap above the icon.
                    Divider(
                        modifier = Modifier.padding(
                            start = 2.dp,
                            end = 2.dp,
                            bottom = 24.dp
                        ),
                        color = MaterialTheme.colorScheme.outline
                    )
                    // A null contentDescription marks the icon as decorative for accessibility,
                    // and the clip crops any source image into a 48dp circle.
                    Image(
                        painter = painterResource(image),
                        contentDescription = null,
                        modifier = Modifier
                            .size(48.dp)
                            .clip(CircleShape)
                    )
                    // The 48dp bottom padding is the space between the message and the button.
                    Text(
                        text = stringResource(message),
                        modifier = Modifier.padding(
                            start = 16.dp,
                            top = 24.dp,
                            end = 16.dp,
                            bottom = 48.dp
                        ),
                        color = MaterialTheme.colorScheme.onSurface,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyStyle
                    )
                    // The button is always enabled and closes the dialog through the same flag as
                    // outside dismissal.
                    DsPrimaryButton(
                        modifier = Modifier.padding(
                            start = 16.dp,
                            end = 16.dp,
                            bottom = 16.dp
                        ),
                        onClick = {
                            showDialog.value = false
                        },
                        title = stringResource(R.string.media_viewer_info_button),
                        enabled = true
                    )
                }
            }
        }
    }
}

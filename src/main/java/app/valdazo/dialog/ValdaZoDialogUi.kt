/*
 * Lays out the upsell as a Compose Dialog wrapped in the app theme: a transparent, bordered
 * Surface holding a centered column. The column shows a header, a fixed-size image, body text, an
 * upgrade button and a maybe-later button. All text and the image come from ValdaZoDialogDom,
 * except the button titles, which are string resources. The composable keeps no state, and each
 * user action goes straight to the caller through one of the three callbacks.
 */
package app.valdazo.dialog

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
import com.evberio.android.app.core.ui.dialogs.buy_plus_dialog.ValdaZoDialogDom
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsPrimaryButtonPlus
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsSecondaryButtonDestructive
import app.radar.compose.AppTheme
import app.radar.compose.ThemeColors
import app.radar.compose.titleStyle
import app.radar.compose.bodyBoldStyle

/**
 * properties defaults to standard DialogProperties. The fragment passes usePlatformDefaultWidth =
 * false so that the Surface's width fraction is measured against the full window.
 */
@Composable
fun ValdaZoDialogUi(
    onDismissRequest: () -> Unit,
    properties: DialogProperties = DialogProperties(),
    valdaZoDialogDom: ValdaZoDialogDom,
    onUpgradeToPlusClicked: () -> Unit,
    onMaybeLaterClicked: () -> Unit,
) {
    AppTheme {
        // A back press or a tap outside the dialog calls onDismissRequest; the buttons report only
        // through their own callbacks.
        Dialog(
            onDismissRequest = onDismissRequest,
            properties = properties
        ) {
            // Takes 90% of the width it is given; 400 dp of available width yields a 360 dp
            // surface. Height follows the column. The fill is transparent, so the 2 dp glass-light
            // border outlines the card.
            Surface(
                modifier = Modifier
                    .fillMaxWidth(0.9f)
                    .wrapContentHeight(),
                shape = MaterialTheme.shapes.large,
                color = ThemeColors.colorTransparent,
                border = BorderStroke(
                    2.dp,
                    ThemeColors.colorGlassLight
                )
            ) {
                // Each child is centered horizontally, so the fixed-width image stays centered
                // however wide the surface is.
                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // 16 dp side padding and 24 dp above and below separate the header from the
                    // border and from the image.
                    Text(
                        text = valdaZoDialogDom.headerText,
                        modifier = Modifier
                            .padding(
                                horizontal = 16.dp,
                                vertical = 24.dp,
                            )
                            .fillMaxWidth(),
                        color = ThemeColors.colorWhite,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.titleStyle
                    )

                    // Fixed at 272 × 160 dp whatever the surface width, and drawableRes must name
                    // a drawable that exists.
                    Image(
                        painter = painterResource(id = valdaZoDialogDom.drawableRes),
                        contentDescription = "Plus feature image",
                        modifier = Modifier.size(
                            width = 272.dp,
                            height = 160.dp
                        )
                    )

                    // 32 dp padding on every side keeps the body text away from the image above
                    // and the upgrade button below.
                    Text(
                        text = valdaZoDialogDom.bodyText,
                        modifier = Modifier
                            .padding(
                                horizontal = 32.dp,
                                vertical = 32.dp,
                            )
                            .fillMaxWidth(),
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyBoldStyle,
                        color = ThemeColors.colorSilver
                    )

                    // Always enabled; a tap calls onUpgradeToPlusClicked, which in the fragment
                    // opens billing and then dismisses.
                    DsPrimaryButtonPlus(
                        modifier = Modifier.padding(
                            horizontal = 16.dp,
                        ),
                        onClick = onUpgradeToPlusClicked,
                        title = stringResource(id = R.string.feature_pse_upgrade_button),
                        enabled = true,
                    )

                    // 24 dp top padding separates this button from the upgrade button, and 16 dp
                    // at the bottom keeps it off the border. A tap calls onMaybeLaterClicked.
                    DsSecondaryButtonDestructive(
                        modifier = Modifier.padding(
                            start = 16.dp,
                            top = 24.dp,
                            end = 16.dp,
                            bottom = 16.dp
                        ),
                        onClick = onMaybeLaterClicked,
                        title = stringResource(id = R.string.feature_pse_maybe_later_button),
                        enabled = true,
                    )
                }
            }
        }
    }
}

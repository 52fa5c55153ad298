/*
 * Draws the alert as a Compose Dialog: a dark column with an azure rounded border holding a title,
 * a divider, a description and a primary and a secondary button. All texts arrive as string
 * resource ids and are resolved with stringResource. The two click lambdas are called as given,
 * and dismissal is left to the caller, since the dialog's own dismiss request does nothing.
 */
package app.belrelin

import androidx.annotation.StringRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.HorizontalDivider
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
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsPrimaryButton
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsSecondaryButton
import app.radar.compose.ThemeColors
import app.radar.compose.bodyTextStyle
import app.radar.compose.headlineTextStyle

/**
 * The properties parameter defaults to DialogProperties(). HighlightAlertDialog passes its own to
 * block back and outside dismissal.
 */
@Composable
fun HighlightAlertDialogUi(
    @StringRes title: Int,
    @StringRes description: Int,
    @StringRes primaryButtonText: Int,
    @StringRes secondaryButtonText: Int,
    properties: DialogProperties = DialogProperties(),
    onPrimaryButtonClick: () -> Unit,
    onSecondaryButtonClick: () -> Unit
) {
    // The empty onDismissRequest ignores any dismiss request the properties still allow, so the
    // dialog stays shown until its caller removes it.
    Dialog(
        onDismissRequest = { },
        properties = properties
    ) {
        // Takes 90% of the width the dialog window offers and only as much height as the content
        // needs.
        val modifier = Modifier
            .fillMaxWidth(fraction = 0.9f)
            .wrapContentHeight()
        // Border and background use the same extraLarge shape, so the 2 dp azure outline follows
        // the rounded corners of the black fill.
        Column(
            modifier = modifier
                .border(
                    BorderStroke(
                        width = 2.dp,
                        color = ThemeColors.colorAzure,
                    ),
                    shape = MaterialTheme.shapes.extraLarge
                )
                .background(ThemeColors.colorBlack, shape = MaterialTheme.shapes.extraLarge),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The 64 dp start and end padding keep the centred title well inside the border.
            Text(
                text = stringResource(title),
                modifier = Modifier
                    .padding(start = 64.dp, top = 12.dp, end = 64.dp, bottom = 12.dp),
                color = ThemeColors.colorSilver,
                textAlign = TextAlign.Center,
                style = headlineTextStyle
            )
            // DIVIDER_PADDING insets the divider 2 dp from each side. The 16 dp bottom padding
            // separates it from the description.
            HorizontalDivider(
                modifier = Modifier.padding(
                    start = DIVIDER_PADDING.dp,
                    bottom = 16.dp,
                    end = DIVIDER_PADDING.dp
                ),
                thickness = 1.dp,
                color = ThemeColors.colorGlassMedium
            )
            // The description has no top padding because the divider above already adds 16 dp
            // below itself.
            Text(
                text = stringResource(description),
                modifier = Modifier
                    .padding(
                        start = 16.dp,
                        bottom = 16.dp,
                        end = 16.dp
                    ),
                color = ThemeColors.colorSilver,
                textAlign = TextAlign.Center,
                style = bodyTextStyle
            )
            // Padding on all four sides, with no fillMaxWidth. The secondary button below does
            // fill the width.
            DsPrimaryButton(
                modifier = Modifier.padding(16.dp),
                onClick = { onPrimaryButtonClick() },
                title = stringResource(primaryButtonText),
            )
            // Omits top padding because the primary button's 16 dp bottom padding already spaces
            // the two buttons.
            DsSecondaryButton(
                modifier = Modifier
                    .padding(
                        start = 16.dp,
                        bottom = 16.dp,
                        end = 16.dp
                    )
                    .fillMaxWidth(),
                onClick = { onSecondaryButtonClick() },
                title = stringResource(secondaryButtonText),
            )
        }
    }
}

/**
 * Start and end inset of the divider in dp, converted with .dp where it is used.
 */
private const val DIVIDER_PADDING = 2

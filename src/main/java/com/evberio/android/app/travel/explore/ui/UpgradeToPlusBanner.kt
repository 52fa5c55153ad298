/*
 * Shows a centred call-to-action line built from two differently styled spans. A bold highlighted
 * lead string is followed by a second string resource formatted with the result of formatPeriod.
 */
package com.evberio.android.app.travel.explore.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import travel.date.formatPeriod
import app.radar.compose.bodyTextStyle
import app.radar.compose.ThemeColors.colorMist

/**
 * Tapping anywhere in the banner text calls onShowValdaZoDialogClicked. The text is a bold lead
 * phrase followed by the time formatted from timeBeforeStartIsoPeriod.
 */
@Composable
fun UpgradeToPlusBanner(
    timeBeforeStartIsoPeriod: String,
    onShowValdaZoDialogClicked: () -> Unit,
) {
    // The Context supplies the resources that formatPeriod needs to turn the period string into
    // display text.
    val context = LocalContext.current
    // buildAnnotatedString is inline, so the composable stringResource calls inside it are
    // allowed. The string is not remembered and is rebuilt on every recomposition.
    val annotatedText = buildAnnotatedString {
        withStyle(SpanStyle(color = Color(0xFFFABE00), fontWeight = FontWeight.Bold)) {
            append(stringResource(2132019758))
        }
        // The separating space sits outside both withStyle blocks, so it takes the Text's base
        // style.
        append(" ")
        withStyle(SpanStyle(color = colorMist)) {
            append(
                stringResource(
                    2132019759,
                    timeBeforeStartIsoPeriod.formatPeriod(context.resources)
                )
            )
        }
    }
    // clickable comes after padding in the chain, so taps on the padded margins do not call
    // onShowValdaZoDialogClicked.
    Text(
        text = annotatedText,
        modifier = Modifier
            .padding(start = 12.dp, top = 24.dp, end = 12.dp, bottom = 32.dp)
            .fillMaxWidth()
            .clickable { onShowValdaZoDialogClicked() },
        textAlign = TextAlign.Center,
        style = bodyTextStyle,
    )
}

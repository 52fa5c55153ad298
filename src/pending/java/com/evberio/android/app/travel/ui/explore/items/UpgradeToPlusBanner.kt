/*
 * Compose version of the upgrade banner. It builds one annotated string from a styled title and a
 * time-before-start line, and shows it as centred body text. The time line is produced by
 * formatting the ISO period string with the app's date utility before it goes into the string
 * resource. A tap on the text calls the click lambda supplied by the caller.
 */
package com.evberio.android.app.travel.ui.explore.items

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
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import data.TravelDateUtils

/**
 * Renders a bold highlighted title, a space, then the time-before-start line in the theme text
 * colour. Tapping the text calls onShowValdaZoDialogClicked.
 */
@Composable
internal fun UpgradeToPlusBanner(
    timeBeforeStartIsoPeriod: String,
    onShowValdaZoDialogClicked: () -> Unit
) {
    // The context is captured here only to pass its resources to formatDate, which needs them to
    // produce localised text.
    val context = LocalContext.current
    val text = buildAnnotatedString {
        // The title uses a fixed ARGB colour literal rather than a theme colour, so it looks the
        // same in every theme.
        withStyle(style = SpanStyle(color = Color(0xFFFABE00), fontWeight = FontWeight.Bold)) {
            append(stringResource(id = R.string.travel_ExploreAvailableTravels_upgradeBanner_text_title))
        }
        append(" ")
        withStyle(style = SpanStyle(color = AppColors.textColor())) {
            // The formatted period is the single format argument of the resource;
            // timeBeforeStartIsoPeriod is never shown raw.
            append(
                stringResource(
                    id = R.string.travel_ExploreAvailableTravels_upgradeBanner_text_timeBeforeStart,
                    TravelDateUtils.formatDate(timeBeforeStartIsoPeriod, context.resources)
                )
            )
        }
    }
    // padding comes before clickable in the modifier chain, so the 12, 24 and 32 dp margins are
    // not part of the tappable area. fillMaxWidth then spans the width left inside the horizontal
    // padding.
    Text(
        text = text,
        modifier = Modifier
            .padding(start = 12.dp, top = 24.dp, end = 12.dp, bottom = 32.dp)
            .fillMaxWidth()
            .clickable { onShowValdaZoDialogClicked() },
        textAlign = TextAlign.Center,
        style = AppTypography.bodyText()
    )
}

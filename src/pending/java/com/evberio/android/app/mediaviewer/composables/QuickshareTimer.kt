/*
 * Draws a quickshare countdown whose text, color and layout depend on the seconds left, and tells
 * the caller when the count hits zero. QuickshareTimer is the entry point: a positive value goes
 * to Timer, which builds a plural string and picks red or orange, then hands both to
 * ProfileViewTimer (icon stacked above text) or MediaViewerTimer (icon beside a filled rounded
 * label). A value of zero instead launches the timeout callback. The code never decrements the
 * value itself, so the caller must keep supplying fresh values to make it count down.
 */
package com.evberio.android.app.mediaviewer.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography

/**
 * Null or negative values draw nothing and never call the timeout callback; only exactly zero
 * triggers it.
 */
@Composable
fun QuickshareTimer(
    modifier: Modifier = Modifier,
    timeLeftSecs: Int? = null,
    onQuickshareTimeout: () -> Unit = {},
    isProfileView: Boolean = false
) {
    timeLeftSecs?.let { secs ->
        if (secs > 0) {
            Timer(modifier, secs, isProfileView)
        } else if (secs == 0) {
            // This runs in an effect, so it fires once when the value reaches 0 and not again on
            // recomposition while it stays 0.
            LaunchedEffect(Unit) {
                onQuickshareTimeout.invoke()
            }
        }
    }
}

@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun Timer(modifier: Modifier, secsLeft: Int, isProfileView: Boolean) {
    // Exactly 60 seconds counts as under a minute, so 60 shows as seconds in red rather than as
    // one minute.
    val lessThanOneMin = secsLeft <= 60
    val text = if (lessThanOneMin) {
        // The count picks the plural form and the same number fills the format argument.
        pluralStringResource(id = R.plurals.quickshare_timer_secs, count = secsLeft, secsLeft)
    } else {
        // whole minutes left plus one
        val minutes = secsLeft.floorDiv(60) + 1
        // From the line above, 61 seconds gives 1 + 1 = 2 minutes, and 120 seconds gives 2 + 1 = 3
        // minutes.
        pluralStringResource(id = R.plurals.quickshare_timer, count = minutes, minutes)
    }
    // The color switches from orange to red at the same 60-second threshold that switches the text
    // to seconds.
    val qsColor = if (lessThanOneMin) AppColors.quickshareTimerRed() else AppColors.quickshareTimerOrange()
    if (isProfileView) {
        ProfileViewTimer(
            modifier = modifier,
            qsColor = qsColor,
            timeLeftString = text
        )
    } else {
        MediaViewerTimer(
            modifier = modifier,
            qsColor = qsColor,
            timeLeftString = text
        )
    }
}

@Composable
private fun ProfileViewTimer(
    modifier: Modifier,
    qsColor: Color,
    timeLeftString: String
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon has a fixed 34dp size here, and the caller's modifier goes on the Text below
        // rather than on the Column.
        Image(
            modifier = Modifier
                .height(34.dp)
                .width(34.dp),
            painter = painterResource(id = R.drawable.ic_quickshare_orange),
            contentDescription = "quickshare icon",
            contentScale = ContentScale.Fit,
            colorFilter = ColorFilter.tint(qsColor)
        )
        Text(
            modifier = modifier,
            text = timeLeftString,
            color = qsColor,
            textAlign = TextAlign.Center,
            style = AppTypography.ralewayStyleMedium(MaterialTheme.typography)
        )
    }
}

@Composable
private fun MediaViewerTimer(modifier: Modifier, qsColor: Color, timeLeftString: String) {
    // The caller's modifier sizes the Row, and both children fill its height, so that modifier
    // sets the icon and badge height.
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            modifier = Modifier
                .fillMaxHeight(),
            painter = painterResource(id = R.drawable.ic_quickshare_orange),
            contentDescription = "quickshare icon",
            contentScale = ContentScale.Fit,
            colorFilter = ColorFilter.tint(qsColor)
        )

        // This leaves a 4dp gap between the tinted icon and the colored badge.
        Spacer(modifier = Modifier.size(4.dp))

        Box(
            modifier = Modifier
                .wrapContentWidth()
                .fillMaxHeight()
                .background(
                    color = qsColor,
                    shape = RoundedCornerShape(4.dp)
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The text is white on the qsColor background, with horizontal padding only, so its
            // height follows the Box.
            Text(
                modifier = Modifier
                    .wrapContentSize()
                    .padding(
                        start = 4.dp,
                        end = 4.dp
                    ),
                text = timeLeftString,
                color = AppColors.white(),
                textAlign = TextAlign.Center,
                style = AppTypography.ralewayStyleSemiBold(MaterialTheme.typography)
            )
        }
    }
}

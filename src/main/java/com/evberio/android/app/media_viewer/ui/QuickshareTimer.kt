/*
 * Shows a label for a number of seconds, or reports that the number has reached zero.
 * QuickshareTimer sorts the value into a case and hands a positive count to Timer. Timer turns the
 * count into a plural text and a tint, then picks one of two layouts by the enabled flag. Both
 * layouts draw the same drawable resource tinted with that color. The number does not change in
 * this code, so each new value has to come from the caller.
 */
package com.evberio.android.app.media_viewer.ui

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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import app.radar.compose.ThemeColors.colorGlassMedium
import app.radar.compose.ThemeColors.colorSilver
import app.radar.compose.ThemeColors.colorTeal
import app.radar.compose.captionMediumStyle
import app.radar.compose.smallMediumStyle

@Composable
fun QuickshareTimer(
    modifier: Modifier = Modifier,
    seconds: Int? = null,
    onFinished: () -> Unit = {},
    enabled: Boolean = false,
) {
    // Null and negative values render nothing. Zero renders nothing and calls onFinished once from
    // an effect when zero enters the composition, not again on recompositions that still see zero.
    if (seconds != null) {
        if (seconds > 0) {
            Timer(modifier, seconds, enabled)
        } else if (seconds == 0) {
            // Keyed to Unit, so the effect keeps the onFinished it captured at launch. If seconds
            // turns positive, this branch leaves the composition and the effect is cancelled, so a
            // later return to zero launches it again and calls onFinished a second time.
            LaunchedEffect(Unit) {
                onFinished()
            }
        }
    }
}

/**
 * Stacks the 34 by 34 dp icon above the text, and applies the caller's modifier to the Text only,
 * not to the Column.
 */
@Composable
private fun ProfileViewTimer(modifier: Modifier, color: Long, text: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // color holds the raw bits of a Compose Color, so Color(color.toULong()) rebuilds exactly
        // the color Timer passed in, color space included.
        Image(
            painter = painterResource(2131231200),
            contentDescription = "quickshare icon",
            modifier = Modifier.height(34.dp).width(34.dp),
            contentScale = ContentScale.FillHeight,
            colorFilter = ColorFilter.tint(androidx.compose.ui.graphics.Color(color.toULong())),
        )
        Text(
            text = text,
            modifier = modifier,
            color = androidx.compose.ui.graphics.Color(color.toULong()),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.smallMediumStyle,
        )
    }
}

/**
 * The caller's modifier sizes the Row, and the icon and the box both fill its height, so their
 * height comes from whatever height the caller sets.
 */
@Composable
private fun MediaViewerTimer(modifier: Modifier, color: Long, text: String) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        Image(
            painter = painterResource(2131231200),
            contentDescription = "quickshare icon",
            modifier = Modifier.fillMaxHeight(),
            contentScale = ContentScale.FillHeight,
            colorFilter = ColorFilter.tint(androidx.compose.ui.graphics.Color(color.toULong())),
        )
        Spacer(modifier = Modifier.size(4.dp))
        Box(
            modifier = Modifier
                .wrapContentWidth()
                .fillMaxHeight()
                .background(androidx.compose.ui.graphics.Color(color.toULong()), RoundedCornerShape(4.dp)),
            contentAlignment = Alignment.Center,
        ) {
            // The Box background already uses the timer color, so the text uses the fixed
            // dark text colour to stay readable on it.
            Text(
                text = text,
                modifier = Modifier.wrapContentHeight().padding(start = 4.dp, end = 4.dp),
                color = colorTeal,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.captionMediumStyle,
            )
        }
    }
}

@Composable
private fun Timer(modifier: Modifier, seconds: Int, enabled: Boolean) {
    // 60 itself still counts as seconds, so minutes start at 61.
    val showSeconds = seconds <= 60
    // Up to a minute the seconds are shown, above that whole minutes.
    val text = if (showSeconds) {
        // The count chooses the plural form and is also the format argument, so 45 selects the
        // form for 45 and fills in 45.
        pluralStringResource(R.plurals.quickshare_timer_seconds, seconds, seconds)
    } else {
        // For 61 seconds, floorDiv gives 1 and the label reads 2 minutes; 90 seconds also gives 2.
        val minutes = seconds.floorDiv(60) + 1
        pluralStringResource(R.plurals.quickshare_timer_minutes, minutes, minutes)
    }
    // The tint follows the same 60 second split, so labels in seconds and in minutes also differ
    // in color.
    val color = if (showSeconds) {
        colorGlassMedium
    } else {
        colorSilver
    }
    // enabled only chooses the layout: true gives the icon-over-text column, and false gives the
    // row with the filled box.
    if (enabled) {
        ProfileViewTimer(modifier, color.value.toLong(), text)
    } else {
        MediaViewerTimer(modifier, color.value.toLong(), text)
    }
}

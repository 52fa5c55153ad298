/*
 * Draws a countdown badge for a quickshare from a remaining-seconds State supplied by the caller,
 * and fires a timeout callback when that count reaches zero. The public composable reads the State
 * and either hands a positive count to showTimer or launches the callback. showTimer turns the
 * count into a plural string and chooses an alert or normal color. It then passes both to one of
 * two layouts: icon stacked over text for the profile view, or an icon beside a colored pill for
 * the media viewer. No state is kept here; whoever updates the State drives the countdown.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.quickshare.views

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
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.compose.mediaViewerTimerStyle
import com.evberio.android.app.compose.profileViewTimerStyle
import com.evberio.android.app.compose.quickshareAlertColor
import com.evberio.android.app.compose.quickshareColor
import com.evberio.android.app.compose.quickshareTimerTextColor

/**
 * The modifier, 20 dp tall by default, sizes the whole row in the media-viewer layout but only the
 * label in the profile layout.
 */
@Composable
fun QuickshareTimer(
    modifier: Modifier = Modifier.height(20.dp),
    timeLeftSecs: State<Int?>,
    onQuickshareTimeout: () -> Unit = {},
    isProfileView: Boolean = false,
) {
    // Reading the State's value during composition subscribes this composable, so each update to
    // the count recomposes it.
    val secs = timeLeftSecs.value
    if (secs != null) {
        // Only a positive count draws anything; a null or negative count renders nothing and does
        // not fire the callback.
        if (secs > 0) {
            showTimer(modifier, secs, isProfileView)
        } else if (secs == 0) {
            // This runs in an effect, so it fires once when the count reaches 0 and not again
            // on recomposition while the count stays 0.
            LaunchedEffect(Unit) {
                onQuickshareTimeout()
            }
        }
    }
}

@Composable
private fun showTimer(
    modifier: Modifier,
    secsLeft: Int,
    isProfileView: Boolean,
) {
    // At 60 seconds or fewer, the time is shown in seconds with the alert color; above 60, it is
    // shown in minutes with the normal color.
    val eLimit = secsLeft <= 60
    val timeLeftString = if (eLimit) {
        // secsLeft both selects the plural form and fills the format argument, so 45 seconds
        // yields the form for 45 with 45 inserted.
        pluralStringResource(
            R.plurals.quick_share_missing_time_secs,
            secsLeft,
            secsLeft
        )
    } else {
        // More than a minute left: shown in minutes
        val minutes = secsLeft.floorDiv(60)
        // The minute figure is the floored quotient plus one, so 90 seconds gives 1 + 1 = 2 and 61
        // seconds also gives 2.
        pluralStringResource(
            R.plurals.quick_share_missing_time,
            minutes + 1,
            minutes + 1
        )
    }
    val qsColor = if (eLimit) quickshareAlertColor else quickshareColor

    if (isProfileView) {
        showProfileViewTimer(
            modifier,
            qsColor,
            timeLeftString
        )
    } else {
        showMediaViewerTimer(
            modifier,
            qsColor,
            timeLeftString
        )
    }
}

@Composable
private fun showProfileViewTimer(
    textViewModifier: Modifier,
    qsColor: Color,
    timeLeftString: String
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A fixed 34 dp square icon tinted with the state color sits above the label.
        Image(
            painterResource(R.drawable.ic_quickshare_white), contentDescription = "quickshare icon",
            modifier = Modifier
                .height(34.0.dp)
                .width(34.0.dp),
            contentScale = ContentScale.FillHeight,
            colorFilter = ColorFilter.tint(qsColor)
        )
        // The caller's modifier is applied to the text rather than the column, and the text itself
        // carries the state color with no background.
        Text(
            timeLeftString,
            modifier = textViewModifier,
            color = qsColor,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.profileViewTimerStyle
        )
    }
}

@Composable
private fun showMediaViewerTimer(
    modifier: Modifier,
    qsColor: Color,
    timeLeftString: String
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
    ) {
        // Filling the row height makes the icon follow the height set by the caller's modifier.
        Image(
            painterResource(R.drawable.ic_quickshare_white), contentDescription = "quickshare icon",
            modifier = Modifier.fillMaxHeight(),
            contentScale = ContentScale.FillHeight,
            colorFilter = ColorFilter.tint(qsColor)
        )
        Spacer(modifier = Modifier.size(4.0.dp))
        // The state color fills a rounded box as tall as the row and as wide as the label plus its
        // 4 dp side padding.
        Box(
            modifier = Modifier
                .wrapContentWidth()
                .fillMaxHeight()
                .background(qsColor, RoundedCornerShape(4.0.dp)),
            contentAlignment = Alignment.Center
        ) {
            // Unlike the profile layout, the label uses quickshareTimerTextColor, and the state
            // color shows only as the pill behind it.
            Text(
                timeLeftString,
                modifier = Modifier
                    .wrapContentHeight()
                    .padding(start = 4.0.dp, end = 4.0.dp),
                color = quickshareTimerTextColor,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.mediaViewerTimerStyle
            )
        }
    }
}

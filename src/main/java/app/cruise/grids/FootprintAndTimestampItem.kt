/*
 * Draws a small right-aligned block with an optional circular footprint picture above a formatted
 * timestamp. Tapping it forwards the footprint URL to the caller. The block is drawn only when a
 * timestamp is given. isLarge switches the picture between 48 dp and 32 dp and centres the
 * timestamp, and isOnline highlights the timestamp.
 */
package app.cruise.grids

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.imageformat.DateUtils2
import com.evberio.android.app.core.ui.components.compose.views.glide.GlideImageView
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

@Composable
fun FootprintAndTimestampItem(
    modifier: Modifier,
    footprintUrl: String?,
    timestamp: String?,
    isLarge: Boolean,
    isOnline: Boolean,
    onFootprintClicked: (String) -> Unit
) {
    // A null timestamp draws nothing at all, even when footprintUrl is set.
    timestamp?.let {
        val context = LocalContext.current
        // The text is formatted against the current time in the device zone and is worked out
        // again on each recomposition.
        val formattedTimestamp =
            DateUtils2.formatDateOrRelative(it, context, ZonedDateTime.now(ZoneId.systemDefault()))
        // GlideImageView gets size.value.toInt() as its width and height, which is the dp number
        // (48 or 32), not a converted pixel count.
        val size = if (isLarge) 48.dp else 32.dp
        // The whole column is clickable, but with no footprintUrl a tap does nothing.
        Column(
            modifier = modifier
                .wrapContentHeight()
                .padding(
                    top = 8.dp,
                    end = 4.dp
                )
                .clickable { footprintUrl?.let(onFootprintClicked) }
        ) {
            footprintUrl?.let {
                GlideImageView(
                    fallbackUrl = footprintUrl,
                    dom = null,
                    modifier = Modifier
                        .size(size)
                        .clip(CircleShape)
                        .align(Alignment.End),
                    width = size.value.toInt(),
                    height = size.value.toInt()
                )
                Spacer(
                    modifier = Modifier.padding(top = 2.dp)
                )
            }
            // Large items centre the timestamp under the picture, and small ones keep it at the
            // end edge.
            VisitorTimestampItem(
                modifier = Modifier.align(if (isLarge) Alignment.CenterHorizontally else Alignment.End),
                timestamp = formattedTimestamp,
                highlighted = isOnline
            )
        }
    }
}

/*
 * Shows a timestamp string in a row, giving it a rounded highlight when isNew is true and a
 * transparent background with a different text style when it is false.
 */
package com.evberio.android.app.cruise.grids

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography

/**
 * The caller's modifier is applied only to the outer Row; the inner Box starts from a fresh
 * Modifier, so caller padding or sizing never changes the highlight itself.
 */
@Composable
fun VisitorTimestampItem(
    modifier: Modifier,
    timestamp: String,
    isNew: Boolean
) {
    Row(
        modifier = modifier
    ) {
        // Background is applied before padding, so the 2.dp horizontal padding sits inside the
        // rounded 4.dp highlight.
        Box(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .background(
                    color = if (isNew) AppColors.highlight() else Color.Transparent,
                    shape = RoundedCornerShape(4.dp)
                )
                .padding(horizontal = 2.dp)
        ) {
            // The text colour stays the same for both states, so only the background and style
            // show whether the timestamp is new.
            Text(
                text = timestamp,
                color = AppColors.primaryText(),
                style = if (isNew)
                    AppTypography.labelStyle()
                else
                    AppTypography.labelStyle().N(AppTypography.seenStyle())

            )
        }
    }

}

/*
 * Draws one support-menu row: a clickable full-width column. Inside it is a padded row holding the
 * resource label and, only when isExternalLink is true, an outgoing-link icon at the far end. A
 * 1dp divider inset 16dp on each side closes the row. The whole column, divider included, is the
 * tap target, and each tap calls onClick.
 */
package com.evberio.android.app.moreMenu.views

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography

@Composable
fun SupportMenuItem(
    @StringRes textRes: Int,
    isExternalLink: Boolean,
    onClick: () -> Unit
) {
    // The background comes before clickable in the chain, so the click indication is drawn over
    // the background color rather than under it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                AppColors.background()
            )
            .wrapContentHeight()
            .clickable(onClick = { onClick() }),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // SpaceBetween pushes the icon to the right edge. With no icon, the text alone stays at
        // the start.
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // The Row has no fixed height, so the 15dp vertical padding on the text sets the row's
            // height. The bodyLarge style goes through AppTypography.applyAppStyle before use.
            Text(
                text = stringResource(textRes),
                modifier = Modifier
                    .padding(vertical = 15.dp),
                color = AppColors.foreground(),
                style = AppTypography.applyAppStyle(MaterialTheme.typography.bodyLarge)
            )
            // When the flag is false, nothing is drawn here and no space is kept for the icon.
            if (isExternalLink) {
                // CenterVertically centres the 24dp icon against the text, whose height includes
                // its padding. The contentDescription is a fixed literal that accessibility
                // services read aloud.
                Icon(
                    painter = painterResource(R.drawable.ic_outgoing_link),
                    contentDescription = "opens a link",
                    modifier = Modifier
                        .size(24.dp)
                        .align(Alignment.CenterVertically),
                    tint = AppColors.foreground()
                )
            }
        }
        // The 16dp horizontal inset matches the Row's padding, so the divider lines up with the
        // label text.
        Divider(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 0.dp),
            thickness = 1.dp,
            color = AppColors.divider()
        )
    }
}

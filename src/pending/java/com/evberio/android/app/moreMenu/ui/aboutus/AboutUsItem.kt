/*
 * A Compose row for one About Us entry that shows the title followed by an external-link icon.
 * Tapping anywhere on the row passes the context, URL and title to AnalyticsHelper.openUrl, then
 * runs the caller's onClick.
 */
package com.evberio.android.app.moreMenu.ui.aboutus

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import helper.AnalyticsHelper

@Composable
fun AboutUsItem(title: String, url: String, onClick: () -> Unit = {}) {
    // The context is read here during composition because the clickable lambda is not composable
    // and cannot read LocalContext itself.
    val context: Context = LocalContext.current
    // Padding comes after clickable, so the tap area and ripple cover the full width, padding
    // included.
    Row(
        modifier = Modifier
            .height(56.dp)
            .fillMaxWidth()
            .clickable {
                // openUrl runs before onClick, so the default empty onClick still opens the URL.
                AnalyticsHelper.openUrl(context, url, title, true)
                onClick()
            }
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = title,
            color = AppColors.primary,
            style = AppTypography.bodyLarge
        )

        // With Arrangement.Start and no spacer, the icon sits right after the text.
        Icon(
            painter = painterResource(R.drawable.external_link),
            contentDescription = "External link icon",
            tint = AppColors.primary
        )
    }
}

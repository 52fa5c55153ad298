/*
 * Draws the placeholder for a search that returned nothing: a tinted icon centred above a bold,
 * centred label. Both sit in a full-width column with a transparent background, starting from its
 * top edge.
 */
package com.evberio.android.app.radar.ui.search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import app.radar.compose.ThemeColors
import app.radar.compose.bodyBoldTextStyle as bodyBoldStyle

@Composable
fun EmptySearchResultPlaceHolder() {
    // The 80 dp top padding moves the content down from the top edge. Arrangement.Top keeps the
    // icon and label together rather than spreading them over the column's height.
    Column(
        modifier = Modifier.fillMaxWidth().background(color = ThemeColors.colorTransparent)
            .padding(top = 80.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally) {
        // requiredSize fixes the icon at 129 dp even when the parent's constraints are smaller or
        // larger.
        Icon(
            painter = painterResource(id = R.drawable.ic_no_search_result),
            contentDescription = "No result icon",
            tint = ThemeColors.colorOcean,
            modifier = Modifier.requiredSize(129.dp)
        )
        Text(
            text = stringResource(id = R.string.no_search_result_label),
            color = ThemeColors.colorMist,
            textAlign = TextAlign.Center,
            style = bodyBoldStyle,
            modifier = Modifier.padding(top = 16.dp)
        )
    }
}

/*
 * Draws a full-width teal banner that stacks a title, a subtitle and an upgrade button, all
 * left-aligned inside 32 dp side margins. The title is filled in with the number of excluded
 * visitors taken from the item. The banner keeps no state of its own, and a tap on the button is
 * handed straight to the caller's callback.
 */
package com.evberio.android.app.cruise.visitors.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Text
import com.evberio.android.app.R
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsPrimaryButtonPlus
import app.radar.compose.ThemeColors
import app.radar.compose.bodyBoldTextStyle
import app.radar.compose.titleTextStyle

@Composable
fun ItemShowMoreBanner(
    data: VisitorItem.ShowMoreBannerUiItem,
    onUpgradeToPlusClicked: () -> Unit
) {
    // These three spacings set every inset in the banner: 32 dp on the sides, 20 dp above the
    // title, and 8 dp between the rows.
    val padding32 = 32.dp
    val padding20 = 20.dp
    val padding8 = 8.dp

    Column(
        Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(ThemeColors.colorTeal),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The excluded visitor count is passed as the format argument for the title resource.
        val title = stringResource(data.titleResId, data.excludedVisitorCount)
        Text(
            title,
            Modifier.padding(start = padding32, top = padding20, end = padding32),
            ThemeColors.colorWhite,
            style = titleTextStyle,
            textAlign = TextAlign.Start
        )
        // The subtitle takes no format arguments, so it shows the resource text exactly as
        // written.
        val subtitle = stringResource(data.subtitleResId)
        Text(
            subtitle,
            Modifier.padding(start = padding32, top = padding8, end = padding32),
            ThemeColors.colorMist,
            style = bodyBoldTextStyle,
            textAlign = TextAlign.Start
        )

        // The button label is a fixed resource and does not change with the item's data.
        val buttonText = stringResource(R.string.show_me_all_upsell)
        // Only this button has a bottom inset, so its 32 dp closes off the bottom of the teal
        // block.
        DsPrimaryButtonPlus(
            modifier = Modifier
                .padding(start = padding32, top = padding8, end = padding32, bottom = padding32)
                .wrapContentWidth(),
            onClick = {
                onUpgradeToPlusClicked.invoke()
            },
            title = buttonText
        )
    }
}

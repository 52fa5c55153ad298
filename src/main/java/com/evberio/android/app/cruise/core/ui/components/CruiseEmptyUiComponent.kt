/*
 * Draws a centered empty-state view. A caller-supplied icon sits above a caller-supplied message
 * and a secondary button, all stacked in a column that fills the available space with 32 dp of
 * side padding. The button label always comes from one fixed string resource, and its click is
 * forwarded straight to onCheckWhosAroundClicked.
 */
package com.evberio.android.app.cruise.core.ui.components

import androidx.compose.material3.MaterialTheme
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import com.evberio.android.app.core.ui.components.compose.views.buttons.DsSecondaryButton
import app.radar.compose.ThemeColors
import app.radar.compose.bodyBoldStyle

@Composable
fun CruiseEmptyUiComponent(
    modifier: Modifier = Modifier,
    @DrawableRes iconRes: Int,
    @StringRes textRes: Int,
    onCheckWhosAroundClicked: () -> Unit
) {
    // The caller's modifier comes first in the chain, so fillMaxSize and padding are added after
    // it. Center arrangement with horizontal centering keeps the three children grouped in the
    // middle of the space.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Color.Unspecified turns off tinting, so the drawable keeps its own colors. The content
        // description is fixed English text whatever icon is passed.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = "Empty state icon",
            tint = Color.Unspecified
        )
        // The 16 dp top padding spaces the message below the icon, and centered alignment keeps
        // wrapped lines balanced.
        Text(
            text = stringResource(id = textRes),
            modifier = Modifier.padding(top = 16.dp),
            color = ThemeColors.colorMist,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyBoldStyle
        )
        // The arguments are passed by position, so they rely on DsSecondaryButton's parameter
        // order of modifier, click, then label.
        DsSecondaryButton(
            Modifier.padding(top = 32.dp),
            onCheckWhosAroundClicked,
            stringResource(id = R.string.cruise_empty_button_text)
        )
    }
}

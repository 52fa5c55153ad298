/*
 * Draws a full-width promotional banner with a fixed height of 216dp. A title and description sit
 * beside an illustration across the top, three decorative outline images lie behind, and a
 * call-to-action label with an arrow sits in the bottom-right corner. All layers share one Box and
 * are painted in declaration order, so the outline images cover the top row, and the
 * call-to-action row, declared last, is painted over everything. The whole banner is one tap
 * target that only invokes onClick; it keeps no state and reads all its text from string
 * resources.
 */
package com.evberio.android.app.radar.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.evberio.android.app.R
import app.radar.compose.bodyBoldTextStyle as bodyBoldStyle
import app.radar.compose.ThemeColors.colorSilver
import app.radar.compose.ThemeColors.colorTransparent
import app.radar.compose.ThemeColors.colorWhite
import app.radar.compose.titleTextStyle as titleStyle

@Composable
fun RadarUnlimitedPlusBanner(onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(216.dp)
            .background(colorTransparent)
            .clickable { onClick() }
    ) {
        // The 28dp end padding shrinks the row before the weights split it. The text column gets
        // 2.5 of 3.5 shares and the image gets 1, so a 360dp row leaves 332dp, about 237dp for
        // text and 95dp for the image.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter)
                .padding(top = 24.dp, end = 28.dp)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(2.5f)
                    .padding(start = 24.dp, end = 9.dp)
            ) {
                Text(
                    text = stringResource(R.string.radar_feature_unlimited_adblock_title),
                    color = colorWhite,
                    style = titleStyle
                )
                Text(
                    modifier = Modifier.padding(top = 8.dp),
                    text = stringResource(R.string.radar_feature_unlimited_adblock_description),
                    color = colorSilver,
                    style = bodyBoldStyle
                )
            }
            // The image's width comes from its weight share, while size supplies its 104dp height.
            Image(
                painter = painterResource(R.drawable.ic_banner_adblock),
                contentDescription = null,
                modifier = Modifier
                    .size(104.dp)
                    .weight(1f)
            )
        }

        Image(
            painter = painterResource(R.drawable.ic_dice_4_outline),
            contentDescription = null,
            modifier = Modifier.align(Alignment.BottomStart)
        )
        // FillBounds stretches this outline over the whole banner without keeping its aspect
        // ratio.
        Image(
            painter = painterResource(R.drawable.ic_dice_3_outline),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .align(Alignment.Center),
            contentScale = ContentScale.FillBounds
        )
        Image(
            painter = painterResource(R.drawable.ic_dice_5_outline),
            contentDescription = null,
            modifier = Modifier.align(Alignment.BottomEnd)
        )

        Row(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(end = 12.dp, bottom = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.radar_root_banner_upsell_button_text),
                color = colorWhite,
                textAlign = TextAlign.Center,
                style = titleStyle
            )
            Spacer(Modifier.width(8.dp))
            // Unspecified tint keeps the arrow drawable's own colors, and the null
            // contentDescription marks it as decorative for accessibility services.
            Icon(
                painter = painterResource(R.drawable.ic_small_arrow_right),
                contentDescription = null,
                tint = Color.Unspecified
            )
        }
    }
}

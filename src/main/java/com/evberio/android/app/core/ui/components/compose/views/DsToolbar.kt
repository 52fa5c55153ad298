/*
 * Renders a top app bar with a navigation button in the start slot, optional title and action
 * content, and a frost-colored fill. Clicks on the navigation icon go straight to the caller's
 * onBackButtonClicked.
 */
package com.evberio.android.app.core.ui.components.compose.views

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.evberio.android.app.R
import app.radar.compose.ThemeColors.colorFrost

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DsToolbar(
    @DrawableRes iconRes: Int = R.drawable.arrow_back,
    onBackButtonClicked: () -> Unit,
    title: (@Composable () -> Unit)? = null,
    actions: (@Composable () -> Unit)? = null,
) {
    // A null title or actions leaves that slot empty. The bar's visible fill comes from
    // containerColor, not from the transparent background modifier.
    TopAppBar(
        modifier = Modifier.background(color = Color.Transparent),
        title = { title?.invoke() },
        navigationIcon = {
            IconButton(onClick = onBackButtonClicked) {
                // An unspecified tint keeps the drawable's own colors. The description stays "Back
                // icon" whatever iconRes is passed.
                Icon(
                    painter = painterResource(id = iconRes),
                    contentDescription = "Back icon",
                    tint = Color.Unspecified
                )

            }
        },
        actions = { actions?.invoke() },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = colorFrost,
        )
    )
}

/*
 * Renders a toolbar title as white body-styled Text, taking the text from a string resource, a
 * plain string, or a resource formatted with one argument.
 */
package com.evberio.android.app.core.ui.components.compose.views

import androidx.annotation.StringRes
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.radar.compose.ThemeColors
import app.radar.compose.bodyTextStyle

@Composable
fun DsToolbarPrimaryTitle(
    @StringRes id: Int,
) {
    Text(
        text = stringResource(id),
        color = ThemeColors.colorWhite,
        style = bodyTextStyle
    )
}

@Composable
fun DsToolbarPrimaryTitleWithString(
    title: String,
) {
    Text(
        text = title,
        color = ThemeColors.colorWhite,
        style = bodyTextStyle
    )
}

/**
 * The resource is expected to hold one format placeholder, which stringArg fills.
 */
@Composable
fun DsToolbarPrimaryTitleWithArgument(
    @StringRes id: Int,
    stringArg: String
) {
    Text(
        text = stringResource(id, stringArg),
        color = ThemeColors.colorWhite,
        style = bodyTextStyle
    )
}

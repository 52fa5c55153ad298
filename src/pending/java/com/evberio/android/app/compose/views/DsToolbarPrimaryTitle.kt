/*
 * Three toolbar title texts that share AppColors' title color and AppTypography's title style and
 * differ only in where the text comes from. Any of them can serve as DsToolbar's titleComposable.
 */
package com.evberio.android.app.compose.views

import androidx.annotation.StringRes
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography

/**
 * custom top bar primary label
 */
@Composable
fun DsToolbarPrimaryTitle(
    @StringRes title: Int
) {
    Text(
        text = stringResource(id = title),
        color = AppColors.toolbarTitleColor(),
        style = AppTypography.toolbarTitleStyle()
    )
}

/**
 * Formats the string resource with stringArg as its only format argument, so the resource is
 * expected to hold one placeholder.
 */
@Composable
fun DsToolbarPrimaryTitleWithArgument(
    @StringRes title: Int,
    stringArg: String,
) {
    Text(
        text = stringResource(id = title, stringArg),
        color = AppColors.toolbarTitleColor(),
        style = AppTypography.toolbarTitleStyle()
    )
}

/**
 * Shows an already-resolved string as given, with no resource lookup.
 */
@Composable
fun DsToolbarPrimaryTitleWithString(
    title: String,
) {
    Text(
        text = title,
        color = AppColors.toolbarTitleColor(),
        style = AppTypography.toolbarTitleStyle()
    )
}

/*
 * Lays out a screen frame: a Scaffold whose top bar is a DsToolbar with a back action, an optional
 * title and an optional secondary action, and whose body is a transparent column that shows the
 * caller's content.
 */
package com.evberio.android.app.exit_interview.ui

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.radar.compose.ThemeColors
import com.evberio.android.app.core.ui.components.compose.views.DsToolbar
import com.evberio.android.app.core.ui.components.compose.views.DsToolbarPrimaryTitle
import com.evberio.android.app.core.ui.components.compose.views.DsToolbarSecondaryTitle

/**
 * A null titleRes gives the toolbar no title slot, and a null secondaryRes gives it no actions,
 * because run on a null Int yields null instead of a composable lambda.
 */
@Composable
fun GarvaRiaSkeleton(content: @Composable ()-> Unit,
                          @StringRes titleRes: Int?,
                          @StringRes secondaryRes: Int? = null,
                          onBackClicked: () -> Unit,
                          onSecondaryClicked: () -> Unit = {}
) {
    // The transparent container colour lets whatever lies behind the Scaffold show through.
    Scaffold(
        topBar = {
            DsToolbar(
                onBackButtonClicked = { onBackClicked() },
                title = titleRes?.run {
                    { DsToolbarPrimaryTitle(this) }
                },
                actions = secondaryRes?.run {
                    {
                        // Clicking this action calls onSecondaryClicked, which defaults to doing
                        // nothing.
                        DsToolbarSecondaryTitle(
                            id = secondaryRes,
                            onClick = onSecondaryClicked
                        )
                    }
                }
            )
        },
        containerColor = ThemeColors.colorTransparent
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(
                    top = padding.calculateTopPadding(),
                    bottom = padding.calculateBottomPadding()
                )
                .background(ThemeColors.colorTransparent)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The content sits at the top start; only the top and bottom Scaffold padding is
            // applied, not any side insets.
            content()
        }
    }
}

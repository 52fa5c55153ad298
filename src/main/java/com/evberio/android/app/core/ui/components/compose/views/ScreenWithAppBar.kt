/*
 * Builds a Scaffold whose top bar is a DsToolbar with a back action, an optional string title and
 * an optional tappable secondary label. The caller's content sits below it in a full-width Column,
 * and both the Scaffold and the Column are transparent.
 */
package com.evberio.android.app.core.ui.components.compose.views

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.radar.compose.ThemeColors

@Composable
fun ScreenWithAppBar(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
    title: String? = null,
    @StringRes secondaryTitleId: Int? = null,
    onBackClicked: () -> Unit,
    onSecondaryClicked: () -> Unit = {}
) {
    Scaffold(
        modifier = modifier,
        topBar = {
            DsToolbar(
                onBackButtonClicked = {
                    onBackClicked()
                },
                title = title?.let {
                    {
                        DsToolbarPrimaryTitleWithString(title = title)
                    }
                },
                actions = secondaryTitleId?.let {
                    {
                        DsToolbarSecondaryTitle(id = secondaryTitleId, onSecondaryClicked)
                    }
                },
            )
        },
        containerColor = ThemeColors.colorTransparent,
    ) {
        // Only the scaffold's top and bottom insets are applied; the start and end padding values
        // are not used.
        Column(
            modifier = Modifier
                .padding(top = it.calculateTopPadding(), bottom = it.calculateBottomPadding())
                .background(color = ThemeColors.colorTransparent)
                .fillMaxWidth()
        ) {
            content()
        }
    }
}

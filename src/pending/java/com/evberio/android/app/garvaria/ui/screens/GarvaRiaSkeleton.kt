/*
 * Lays out a screen as a Material 3 Scaffold whose top bar is a DsToolbar and whose body is a
 * Column placing the caller's content at the top start. The back callback always goes to the
 * toolbar, while each title slot is filled only when its Int argument is non-null.
 */
package com.evberio.android.app.garvaria.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.views.DsToolbar
import com.evberio.android.app.compose.views.DsToolbarPrimaryTitle
import com.evberio.android.app.compose.views.DsToolbarSecondaryTitle

@Composable
fun GarvaRiaSkeleton(
    content: @Composable () -> Unit,
    toolbarScreenName: Int? = null,
    toolbarSecondaryBtnTitle: Int? = null,
    onBackClicked: () -> Unit,
    onSecondaryButtonClicked: () -> Unit = {},
) {
    // Each `?.let` turns a non-null Int into a composable lambda, so a null argument becomes a
    // null slot for DsToolbar.
    Scaffold(topBar = {
        DsToolbar(
            onBackClicked = { onBackClicked() },
            primaryTitle = toolbarScreenName?.let { { DsToolbarPrimaryTitle(title = it) } },
            secondaryTitle = toolbarSecondaryBtnTitle?.let {
                {
                    // When no handler is given, clicks call the empty default of
                    // onSecondaryButtonClicked.
                    DsToolbarSecondaryTitle(
                        title = it,
                        onClicked = onSecondaryButtonClicked
                    )
                }
            },
        )
    }, containerColor = AppColors.screenBackground()) {
        // Only the Scaffold's top and bottom padding is applied, which keeps content below the top
        // bar; start and end padding are not used.
        Column(
            modifier = Modifier
                .padding(top = it.calculateTopPadding(), bottom = it.calculateBottomPadding())
                .background(AppColors.screenBackground())
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) { content() }
    }
}

/*
 * Wraps screen content in a Material3 Scaffold topped by a DsToolbar, adding each toolbar title
 * only when its parameter is non-null. The scaffold's inner padding reaches the content column as
 * top and bottom padding only, and the screen background colour is set on both scaffold and
 * column.
 */
package com.evberio.android.app.compose.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.evberio.android.app.compose.AppColors

@Composable
fun ScreenWithAppBar(
    content: @Composable () -> Unit,
    toolbarScreenName: String? = null,
    toolbarSecondaryBtnTitle:  Int? = null,
    onBackClicked: () -> Unit,
    onSecondaryButtonClicked: () -> Unit = {}
) {
    Scaffold(
        topBar = {
            DsToolbar(
                onBackClicked = { onBackClicked() },
                primaryTitle = toolbarScreenName?.let { {
                    // The double braces make let return a composable lambda; a null name yields
                    // null, so no primary title is passed.
                    DsToolbarPrimaryTitleWithString(
                        toolbarScreenName
                    ) } },
                secondaryTitle = toolbarSecondaryBtnTitle?.let {
                    {
                        DsToolbarSecondaryTitle(
                            toolbarSecondaryBtnTitle,
                            onSecondaryButtonClicked
                        )
                    }
                }
            )
        },
        containerColor = AppColors.screenBackground(),
        content = {
            Column(
                modifier = Modifier
                    .padding(
                        top = it.calculateTopPadding(),
                        bottom = it.calculateBottomPadding()
                    )
                    .background(color = AppColors.screenBackground())
                    .fillMaxSize()
            ) {
                // Laid out below the top bar because the column carries the scaffold's top
                // padding.
                content()
            }
        }
    )
}

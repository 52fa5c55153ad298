/*
 * Builds a Material 3 top app bar whose navigation slot is an icon button that calls
 * onBackButtonClicked and shows R.drawable.ic_back unless another drawable id is passed. The title
 * and actions slots render the optional composables supplied, or stay empty when they are null.
 * The bar's container color comes from AppColors.toolbarBackground().
 */
package com.evberio.android.app.compose.views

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
import com.evberio.android.app.compose.AppColors

/**
 * custom top bar
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DsToolbar(
    primaryActionButton: Int  = R.drawable.ic_back,
    onBackButtonClicked: () -> Unit,
    titleComposable: @Composable (() -> Unit)? = null,
    secondaryAction: @Composable (() -> Unit)? = null,
) {
    TopAppBar(
        title = {
            titleComposable?.invoke()
        },
        modifier = Modifier
            .background(color = Color.Transparent),
        navigationIcon = {
            IconButton(onBackButtonClicked) {
                // Color.Unspecified leaves the drawable's own colors untinted, so any icon passed
                // as primaryActionButton appears as drawn. The content description stays "Back
                // icon" whatever drawable is supplied.
                Icon(
                    painter = painterResource(id = primaryActionButton),
                    contentDescription = "Back icon",
                    tint = Color.Unspecified,
                )
            }
        },
        actions = {
            secondaryAction?.invoke()
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = AppColors.toolbarBackground(),
        ),
    )
}

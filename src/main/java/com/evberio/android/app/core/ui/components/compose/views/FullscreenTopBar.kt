package com.evberio.android.app.core.ui.components.compose.views

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * Written for this build from its caller (more_menu/settings/account/AccountScreen), which the first
 * commit names but does not hold: a top bar with just the back button showing the given icon.
 */
@Composable
fun FullscreenTopBar(onBackClick: () -> Unit, icon: @Composable () -> Unit) {
    IconButton(onClick = onBackClick) { icon() }
}

package com.evberio.android.app.core.ui.components.compose.views

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * A top bar with just the back button showing the given icon.
 */
@Composable
fun FullscreenTopBar(onBackClick: () -> Unit, icon: @Composable () -> Unit) {
    IconButton(onClick = onBackClick) { icon() }
}

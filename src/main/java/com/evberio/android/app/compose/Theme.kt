/*
 * Wraps composable content in a Material 3 theme that supplies the app's shape set, leaving colors
 * and typography at MaterialTheme's default values.
 */
package com.evberio.android.app.compose

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import app.radar.compose.appShapes

@Composable
fun RomeoTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable() () -> Unit,
) {
    MaterialTheme(
        shapes = appShapes,
        content = content,
    )
}

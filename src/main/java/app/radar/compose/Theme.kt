/*
 * Wraps composable content in a Material 3 theme that overrides only the shapes with appShapes, so
 * colors and typography stay at MaterialTheme defaults.
 */
package app.radar.compose

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.runtime.Composable

/** The app's shapes: the Material 3 defaults. */
val appShapes = Shapes()

@Composable
fun AppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    MaterialTheme(
        shapes = appShapes,
        content = content
    )
}

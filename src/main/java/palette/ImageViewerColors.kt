package palette

import androidx.compose.ui.graphics.Color
import app.radar.compose.ThemeColors

// The full-screen picture viewer's background (mediaviewer FullImageViewScreen); a plain value
// on the app theme.
val ImageViewerBackground: Color = ThemeColors.colorBlack

package palette

import androidx.compose.ui.graphics.Color
import app.radar.compose.ThemeColors

// The full-screen picture viewer's background, written from its caller (mediaviewer
// FullImageViewScreen); a plain value on the built theme.
val ImageViewerBackground: Color = ThemeColors.colorBlack

/*
 * Shows the cookie consent content in a full-width dialog, where closing the dialog without a
 * choice counts as declining.
 */
package app.cookieconsent

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.radar.compose.ThemeColors

/**
 * Drops the platform default dialog width and fills the screen's width less 16dp on each side, on
 * an ocean surface with 12dp corners and a 2dp glass border.
 */
@Composable
public fun CookieConsentDialog(onAccept: () -> Unit, onDecline: () -> Unit) {
    val context = LocalContext.current
    // A back press or a tap outside the dialog calls onDecline.
    Dialog(
        onDismissRequest = { invokeCallback(onDecline) },
        DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Surface(
            modifier = Modifier.fillMaxWidth(fraction = 1f).padding(horizontal = 16.dp),
            shape = RoundedCornerShape(12.dp),
            color = ThemeColors.colorOcean,
            border = BorderStroke(width = 2.dp, color = ThemeColors.colorGlassMedium),
        ) {
            CookieConsentContent(context, onAccept, onDecline)
        }
    }
}

/**
 * Calls the callback once and adds nothing to a direct call.
 */
private fun invokeCallback(callback: () -> Unit) {
    callback()
}

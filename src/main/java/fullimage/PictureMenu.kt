package fullimage

import android.app.Activity
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.evberio.android.app.R

/**
 * The full-screen viewer's menu (mediaviewer FullImageViewScreen): one
 * entry that downloads the picture under a name made from the time of the tap, then closes the
 * menu; a tap outside dismisses it.
 */
@Composable
fun PictureMenu(
    activity: Activity?,
    onDownload: (String) -> Unit,
    onDismiss: () -> Unit,
    onClose: () -> Unit
) {
    DropdownMenu(expanded = true, onDismissRequest = onDismiss) {
        DropdownMenuItem(
            text = { Text(stringResource(R.string.picture_menu_download)) },
            onClick = {
                onDownload("picture_${System.currentTimeMillis()}.jpg")
                onClose()
            }
        )
    }
}

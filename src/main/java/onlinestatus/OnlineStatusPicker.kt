package onlinestatus

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import app.radar.compose.ThemeColors
import app.radar.compose.bodyTextStyle
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus

/**
 * Dialog listing the online statuses the user can pick (those with a title); the current one is
 * highlighted. Picking one calls onStatusSelected, back or an outside tap calls onDismiss.
 */
@Composable
fun OnlineStatusPicker(
    onlineStatus: State<OnlineStatus?>,
    onStatusSelected: (OnlineStatus) -> Unit,
    onDismiss: () -> Unit
) {
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .background(ThemeColors.colorTeal, MaterialTheme.shapes.medium)
                .padding(vertical = 8.dp)
        ) {
            OnlineStatus.values().filter { it.title != -1 }.forEach { status ->
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onStatusSelected(status) }
                        .padding(horizontal = 24.dp, vertical = 12.dp)
                ) {
                    Image(
                        painter = painterResource(status.icon),
                        contentDescription = null,
                        modifier = Modifier.size(12.dp)
                    )
                    Text(
                        text = stringResource(status.title),
                        style = bodyTextStyle,
                        color = if (status == onlineStatus.value) ThemeColors.colorAzure else ThemeColors.colorWhite,
                        modifier = Modifier.padding(start = 12.dp)
                    )
                }
            }
        }
    }
}

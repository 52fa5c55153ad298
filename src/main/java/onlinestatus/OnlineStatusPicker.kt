package onlinestatus

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.authentication.accountlist.OnlineStatusDialog

/**
 * The more menu's online-status picker: the project's [OnlineStatusDialog] under the name and
 * parameters the menu calls it with. A status not loaded yet (null) checks no row, as OFFLINE does.
 * Picking one calls onStatusSelected, back or an outside tap calls onDismiss.
 */
@Composable
fun OnlineStatusPicker(
    onlineStatus: State<OnlineStatus?>,
    onStatusSelected: (OnlineStatus) -> Unit,
    onDismiss: () -> Unit
) {
    val selected = remember(onlineStatus) { derivedStateOf { onlineStatus.value ?: OnlineStatus.OFFLINE } }
    OnlineStatusDialog(
        selectedOnlineStatus = selected,
        onSelected = onStatusSelected,
        onDismiss = onDismiss
    )
}

/*
 * Shows a modal dialog for picking an online status: a centred title, a divider, then one row for
 * each offered OnlineStatus value. OnlineStatusDialog reads the current choice from the caller's
 * State and passes it to each OnlineStatusItem, which marks its row as selected when the two
 * match. Taps go back out through onSelected with the tapped status. The dialog keeps no state of
 * its own, so the caller must update the State for the radio mark to move, and must decide when to
 * close the dialog.
 */
package o2

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.evberio.android.app.R
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.core.ui.components.compose.views.DsRadioButton
import com.evberio.android.app.radar.compose.bodyBoldStyle
import com.evberio.android.app.radar.compose.bodyStyle
import com.evberio.android.app.radar.compose.colorSilver
import com.evberio.android.app.radar.compose.dialogBackground
import com.evberio.android.app.radar.compose.glassMedium

/**
 * selectedOnlineStatus is read through .value during composition, so when it changes the rows
 * recompose with the new mark.
 */
@Composable
fun OnlineStatusDialog(
    modifier: Modifier = Modifier,
    selectedOnlineStatus: State<OnlineStatus>,
    onSelected: (OnlineStatus) -> Unit,
    onDismiss: () -> Unit
) {
    // A back press or an outside tap calls onDismiss, but picking a row does not, so closing the
    // dialog after a choice is up to the caller.
    Dialog(onDismissRequest = onDismiss) {
        // Both elevations are zero, so the dialog has no shadow or tonal tint, and only the 2 dp
        // border sets it apart from the screen.
        Surface(
            modifier = modifier.fillMaxWidth(),
            shadowElevation = 0.dp,
            tonalElevation = 0.dp,
            shape = MaterialTheme.shapes.small,
            border = BorderStroke(2.dp, glassMedium),
            color = dialogBackground
        ) {
            // The rows appear in the order that values() returns the enum constants, with the
            // filtered value left out.
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource(R.string.rp_change_your_online_status),
                    style = MaterialTheme.typography.bodyStyle(),
                    color = colorSilver,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)
                )
                Divider(
                    Modifier
                        .padding(start = 2.dp, end = 2.dp),
                    color = glassMedium
                )
                // Offline is not offered as a choice
                OnlineStatus.values().filter { it != OnlineStatus.OFFLINE }.forEach { status ->
                    OnlineStatusItem(status, selectedOnlineStatus.value, onSelected)
                }
            }
        }
    }
}

@Composable
private fun OnlineStatusItem(
    status: OnlineStatus,
    selectedValue: OnlineStatus,
    onSelected: (OnlineStatus) -> Unit
) {
    // The whole 56 dp row is selectable, so a tap anywhere on it reports the same status as a tap
    // on the radio button.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .selectable(
                selected = (status == selectedValue),
                onClick = { onSelected(status) }
            )
            .padding(start = 12.dp, end = 24.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The button uses the same selected test and callback as its row, so tapping either one
        // gives the same result.
        DsRadioButton(
            selected = (status == selectedValue),
            onClick = { onSelected(status) }
        )
        // The icon and the label both come from the status's own resource ids, so each enum value
        // must set iconSVG and title.
        Image(
            painter = painterResource(status.iconSVG),
            contentDescription = stringResource(status.title),
            modifier = Modifier
                .padding(start = 5.dp)
                .size(12.dp)
        )
        Text(
            modifier = Modifier.padding(start = 5.dp),
            text = stringResource(status.title),
            color = colorSilver,
            style = MaterialTheme.typography.bodyBoldStyle(),
        )
    }
}

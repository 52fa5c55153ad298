/*
 * Shows a modal dialog where the user picks an online status, with one selectable row per
 * `OnlineStatus` value except `OFFLINE`. The caller owns the selection: it passes it in as a
 * `State`, and each row reports a tap through `onSelected` without changing anything itself.
 * Nothing here hides the dialog after a choice, so the caller must update the state and decide
 * when to stop showing it, using `onSelected` or `onDismiss`.
 */
package com.evberio.android.app.authentication.accountlist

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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.Dialog
import com.evberio.android.app.R
import app.radar.compose.ThemeColors
import app.radar.compose.bodyBoldTextStyle
import app.radar.compose.bodyTextStyle
import com.evberio.android.app.compose.views.DsRadioButton
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus

/**
 * Reading `selectedOnlineStatus.value` during composition makes the dialog recompose when the
 * caller's state changes, so the checked radio button follows the new status.
 */
@Composable
fun OnlineStatusDialog(
    modifier: Modifier = Modifier,
    selectedOnlineStatus: State<OnlineStatus>,
    onSelected: (OnlineStatus) -> Unit,
    onDismiss: () -> Unit
) {
    // The Compose `Dialog` calls `onDismiss` on a back press or a tap outside the dialog; it does
    // not remove itself from composition.
    Dialog(
        onDismissRequest = onDismiss
    ) {
        // The caller's `modifier` is applied here with `fillMaxWidth` added, so it sizes the
        // dialog card rather than the column inside it.
        Surface(
            color = ThemeColors.colorOcean,
            shape = MaterialTheme.shapes.small,
            border = BorderStroke(2.dp, ThemeColors.colorGlassMedium),
            modifier = modifier.fillMaxWidth(),
        ) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(id = R.string.profile__set_online_status_pop_title),
                    color = ThemeColors.colorSilver,
                    textAlign = TextAlign.Center,
                    style = bodyTextStyle,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)
                )

                Divider(
                    color = ThemeColors.colorGlassMedium,
                    modifier = Modifier.padding(start = 2.dp, end = 2.dp)
                )

                // Offline cannot be chosen manually
                OnlineStatus.values()
                    .filter { it != OnlineStatus.OFFLINE }
                    .forEach {
                        // Rows appear in enum declaration order. If the current status is
                        // `OFFLINE`, no row is shown as selected because that value is filtered
                        // out.
                        OnlineStatusItem(it, selectedOnlineStatus.value, onSelected)
                    }
            }
        }
    }
}

/**
 * Draws one status row; the row is marked selected only when `item` equals `selectedOption`.
 */
@Composable
private fun OnlineStatusItem(
    item: OnlineStatus,
    selectedOption: OnlineStatus,
    onSelected: (OnlineStatus) -> Unit
) {
    // `selectable` makes the whole 56dp row a tap target that calls `onSelected(item)`, and it
    // exposes the selected state to accessibility services.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .selectable(
                selected = (item == selectedOption),
                onClick = { onSelected(item) })
            .padding(start = 12.dp, end = 24.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {

        // The radio button fires the same callback as the row, so both paths report the same
        // status.
        DsRadioButton(
            selected = item == selectedOption,
            onClick = { onSelected(item) }
        )


        // The icon and label both come from resource ids on the enum value.
        Image(
            painter = painterResource(item.iconSVG),
            contentDescription = stringResource(item.title),
            modifier = Modifier
                .padding(start = 5.dp)
                .size(12.dp)
        )

        Text(
            text = stringResource(item.title),
            color = ThemeColors.colorSilver,
            style = bodyBoldTextStyle,
            modifier = Modifier.padding(start = 5.dp)
        )
    }
}

/*
 * Shows a modal dialog where the user picks one of three user-list layouts: a three-column grid, a
 * two-column grid or a plain list. The dialog reads the current choice from the passed State,
 * marks the matching row, and reports each tap through onGridSelected. It never changes that state
 * or closes itself, so the caller must update gridType and dismiss the dialog.
 */
package com.evberio.android.app.moreMenu.ui.settings.preferences

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import com.evberio.android.app.compose.views.DsRadioButton
import com.evberio.android.app.radar.usecases.UserListColumnType

@Composable
fun GridTypeSelectionDialog(
    modifier: Modifier = Modifier,
    gridType: State<UserListColumnType>,
    onGridSelected: (UserListColumnType) -> Unit,
    onDismiss: () -> Unit
) {
    // Back press or a tap outside calls onDismiss. Picking a row does not, so the dialog stays
    // open unless the caller closes it inside onGridSelected.
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            modifier = modifier
                .fillMaxWidth(1f),
            shape = MaterialTheme.shapes.extraLarge,
            color = AppColors.cardBackground(),
            border = BorderStroke(2.dp, AppColors.primary())
        ) {
            Column(
                Modifier,
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(R.string.chat_message_smiley_grid),
                    style = AppTypography.titleStyle(MaterialTheme.typography),
                    color = AppColors.onPrimary(),
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(
                        horizontal = 16.dp,
                        vertical = 12.dp
                    )
                )
                Divider(modifier = Modifier.padding(start = 2.dp, end = 2.dp), color = AppColors.primary())
                // Each row's checked flag compares gridType.value with that row's type, so at most
                // one row shows as checked. If the value is any other UserListColumnType, no row
                // is checked. Reading .value here makes the dialog recompose when the caller's
                // state changes.
                GridSelectItem(
                    stringResource(R.string.grid_columns_three),
                    UserListColumnType.GRID_SMALL,
                    gridType.value == UserListColumnType.GRID_SMALL,
                    onGridSelected
                )
                GridSelectItem(
                    stringResource(R.string.grid_columns_two),
                    UserListColumnType.GRID_BIG,
                    gridType.value == UserListColumnType.GRID_BIG,
                    onGridSelected
                )
                GridSelectItem(
                    stringResource(R.string.list_columns),
                    UserListColumnType.LIST,
                    gridType.value == UserListColumnType.LIST,
                    onGridSelected
                )
            }
        }
    }
}

@Composable
private fun GridSelectItem(
    gridName: String,
    gridType: UserListColumnType,
    isSelected: Boolean,
    onSelected: (UserListColumnType) -> Unit
) {
    // selectable makes the whole 56dp row clickable and gives it selected semantics. Tapping a row
    // that is already selected still calls onSelected again with the same type.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .selectable(
                selected = isSelected,
                onClick = { onSelected(gridType) }
            )
            .padding(
                start = 12.dp,
                end = 24.dp
            ),
        verticalAlignment = Alignment.CenterVertically) {
        // The radio button has its own onClick with the same callback, so tapping the button or
        // the rest of the row reports the same gridType.
        DsRadioButton(
            selected = isSelected,
            onClick = { onSelected(gridType) }
        )
        // The 4dp start padding separates the label from the radio button, and the Row's 12dp
        // start padding insets both from the dialog edge.
        Text(
            text = gridName,
            modifier = Modifier
                .padding(start = 4.dp),
            color = AppColors.onPrimary(),
            style = AppTypography.labelStyle(MaterialTheme.typography),
        )
    }
}

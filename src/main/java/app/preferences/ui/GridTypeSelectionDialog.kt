/*
 * Shows a modal dialog where the user picks one of three list layouts: small grid, big grid or
 * list. The current choice is read from a State, so the dialog recomposes when the caller updates
 * it, and each row compares its own enum value against it to decide whether it is marked. Taps are
 * only reported through onGridSelected. The dialog never changes the state or closes itself; the
 * caller must do both.
 */
package app.preferences.ui

import theme.TextColor
import theme.SheetColor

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
import app.radar.compose.ThemeColors
import app.radar.compose.bodyTextStyle
import app.radar.compose.titleTextStyle
import com.evberio.android.app.R
import androidx.compose.material3.RadioButton
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType

/**
 * The caller controls visibility: to close the dialog after a pick, it must stop calling this
 * composable. onDismiss alone does not remove it.
 */
@Composable
fun GridTypeSelectionDialog(
    modifier: Modifier = Modifier,
    gridType: State<UserListColumnType>,
    onGridSelected: (UserListColumnType) -> Unit,
    onDismiss: () -> Unit
) {
    // With default dialog properties, onDismissRequest fires on back press or a tap outside the
    // surface, not after a row is chosen.
    Dialog(onDismissRequest = onDismiss) {
        // The caller's modifier is applied to this sheet, not to the dialog window, and is then
        // widened with fillMaxWidth.
        Surface(
            modifier = modifier.fillMaxWidth(),
            shape = MaterialTheme.shapes.extraLarge,
            color = SheetColor,
            border = BorderStroke(2.dp, ThemeColors.colorGlassMedium),
            content = {
                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    Text(
                        text = stringResource(R.string.more_settings_view_type_title),
                        modifier = Modifier
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                        color = TextColor,
                        textAlign = TextAlign.Center,
                        style = titleTextStyle
                    )

                    Divider(
                        modifier = Modifier.padding(start = 2.dp, end = 2.dp),
                        color = ThemeColors.colorGlassMedium
                    )

                    // At most one of the three rows is marked, because gridType.value equals a
                    // single enum value. If it holds a value other than these three, no row is
                    // marked.
                    GridSelectItem(
                        name = stringResource(R.string.more_settings_view_type_grid),
                        columnType = UserListColumnType.GRID_SMALL,
                        isSelected = gridType.value == UserListColumnType.GRID_SMALL,
                        onGridSelected = onGridSelected
                    )
                    GridSelectItem(
                        name = stringResource(R.string.more_settings_view_type_bigger_grid),
                        columnType = UserListColumnType.GRID_BIG,
                        isSelected = gridType.value == UserListColumnType.GRID_BIG,
                        onGridSelected = onGridSelected
                    )
                    GridSelectItem(
                        name = stringResource(R.string.more_settings_view_type_list),
                        columnType = UserListColumnType.LIST,
                        isSelected = gridType.value == UserListColumnType.LIST,
                        onGridSelected = onGridSelected
                    )
                }
            }
        )
    }
}

/**
 * Draws one option row. It is stateless, so its selection mark comes only from isSelected.
 */
@Composable
private fun GridSelectItem(
    name: String,
    columnType: UserListColumnType,
    isSelected: Boolean,
    onGridSelected: (UserListColumnType) -> Unit
) {
    // The padding is placed after selectable, so the click and ripple area spans the full
    // 56dp-high row rather than only the padded content.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .selectable(
                selected = isSelected,
                onClick = { onGridSelected(columnType) }
            )
            .padding(start = 12.dp, end = 24.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // This reuses the row's callback, so a tap on the button and a tap anywhere else in the
        // row both report columnType. Choosing the row that is already selected still calls
        // onGridSelected.
        RadioButton(
            selected = isSelected,
            onClick = { onGridSelected(columnType) }
        )
        Text(
            text = name,
            modifier = Modifier.padding(start = 4.dp),
            color = TextColor,
            style = bodyTextStyle
        )
    }
}

/*
 * A two-option unit picker in a dialog. UnitSelectionDialog reads isMetric and shows one radio row
 * for each option, and both rows get the same onUnitSelected callback. Each row reports true only
 * when its label is the one the second row uses, and false otherwise. Neither composable changes
 * any state itself, so the caller must update isMetric for the radio marks to move.
 */
package app.preferences.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.HorizontalDivider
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
import androidx.compose.material3.RadioButton
import theme.SheetColor
import theme.TextColor
import app.radar.compose.ThemeColors
import app.radar.compose.bodyTextStyle
import app.radar.compose.titleTextStyle

/**
 * One full-width row in which tapping anywhere selects it, with a radio mark and a localized
 * label.
 */
@Composable
private fun UnitSelectItem(
    label: Int,
    isSelected: Boolean,
    onSelect: (Boolean) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            // Selecting the metric label reports true, any other label reports false.
            .selectable(selected = isSelected, onClick = { onSelect(label == 2132018052) })
            .padding(start = 12.dp, end = 24.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The radio button repeats the row's label check, so tapping the mark and tapping the row
        // send the same value.
        RadioButton(isSelected, { onSelect(label == 2132018052) })
        Text(
            text = stringResource(label),
            modifier = Modifier.padding(start = 4.dp),
            color = TextColor,
            style = bodyTextStyle,
        )
    }
}

@Composable
fun UnitSelectionDialog(
    modifier: Modifier = Modifier,
    isMetric: State<Boolean>,
    onUnitSelected: (Boolean) -> Unit,
    onDismiss: () -> Unit,
) {
    // Picking a row does not close the dialog; it closes only when the caller reacts to onDismiss.
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            modifier = modifier.fillMaxWidth(1f),
            shape = MaterialTheme.shapes.extraLarge,
            color = SheetColor,
            border = BorderStroke(2.dp, ThemeColors.colorGlassMedium),
        ) {
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource(2132018118),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                    color = TextColor,
                    textAlign = TextAlign.Center,
                    style = titleTextStyle,
                )
                HorizontalDivider(
                    modifier = Modifier.padding(start = 2.dp, end = 2.dp),
                    color = ThemeColors.colorGlassMedium,
                )
                // The first row is marked when isMetric is false and the second when it is true,
                // so exactly one row shows as selected.
                UnitSelectItem(2132018051, !isMetric.value, onUnitSelected)
                UnitSelectItem(2132018052, isMetric.value, onUnitSelected)
            }
        }
    }
}

/*
 * A Compose dialog that lets the user choose between imperial and metric units.
 * UnitSelectionDialog draws a titled surface with two rows, each built by UnitSelectItem, and
 * marks as selected the row that matches isMetric.value. Tapping a row or its radio button calls
 * onUnitSelected with true only for the metric row. The dialog never changes isMetric or closes
 * itself on a choice, so the caller must update the state and call onDismiss when it wants the
 * dialog gone.
 */
package com.evberio.android.app.moreMenu.ui.settings.preferences

import androidx.annotation.StringRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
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
import com.evberio.android.app.compose.itemText
import com.evberio.android.app.compose.titleText
import com.evberio.android.app.compose.views.DsRadioButton

/**
 * The Boolean sent to onSelected comes from comparing unit with R.string.units_metric, not from
 * isSelected: units_metric gives true, and units_imperial or any other id gives false.
 */
@Composable
private fun UnitSelectItem(
    @StringRes unit: Int,
    isSelected: Boolean,
    onSelected: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .selectable(
                selected = isSelected,
                // Reports whether the metric option was chosen
                onClick = { onSelected.invoke(unit == R.string.units_metric) }
            )
            .padding(start = 12.dp, end = 24.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The radio button gets the same callback as the row, so a tap on either reports the same
        // value.
        DsRadioButton(
            isSelected,
            { onSelected.invoke(unit == R.string.units_metric) }
        )
        Text(
            text = stringResource(unit),
            modifier = Modifier.padding(start = 4.dp),
            color = AppColors.textColor(),
            style = MaterialTheme.typography.itemText()
        )
    }
}

/**
 * isMetric is read as State, so the rows recompose when the caller updates it. onDismiss is wired
 * only to the Dialog's dismiss request, such as a back press or a tap outside.
 */
@Composable
fun UnitSelectionDialog(
    modifier: Modifier = Modifier,
    isMetric: State<Boolean>,
    onUnitSelected: (Boolean) -> Unit,
    onDismiss: () -> Unit,
) = Dialog(
    onDismissRequest = onDismiss
) {
    Surface(
        modifier = modifier
            .fillMaxSize(),
        shape = MaterialTheme.shapes.extraLarge,
        color = AppColors.surfaceColor(),
        border = BorderStroke(2.dp, AppColors.dividerColor())
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.units_select_unit),
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                color = AppColors.textColor(),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleText()
            )
            Divider(
                modifier = Modifier.padding(
                    start = 2.dp,
                    end = 2.dp
                ),
                color = AppColors.dividerColor()
            )
            // The two flags are negations of each other, so exactly one row shows as selected;
            // when isMetric.value is false, imperial is the selected row.
            UnitSelectItem(R.string.units_imperial, !isMetric.value, onUnitSelected)
            UnitSelectItem(R.string.units_metric, isMetric.value, onUnitSelected)
        }
    }
}

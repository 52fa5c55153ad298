/*
 * Three stateless composables draw a small text chip: the caller's modifier goes on an outer Box,
 * and an inner Box paints a 4dp-rounded background with 2dp horizontal padding around a Text in
 * labelTextStyle. They differ only in where the text comes from, which colours are used, and
 * whether the outer Box adds 4dp of bottom padding.
 */
package app.cruise.grids

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.radar.compose.ThemeColors
import com.evberio.android.app.R
import app.radar.compose.labelTextStyle

/**
 * Small rounded label chips used by grid and list cells.
 *
 * - [BigGridVipStatItem] — status chip with bottom spacing for big-tile grids
 * - [ListVipStatItem]    — status chip whose colours depend on `highlighted`
 * - [NewProfileItem]     — chip showing the new-profile label
 */

@androidx.compose.runtime.Composable
fun BigGridVipStatItem(
    modifier: androidx.compose.ui.Modifier = androidx.compose.ui.Modifier,
    vipStat: String,
) {
    // The 4dp bottom padding is appended after the caller's modifier, so this gap is added on top
    // of any size or padding the caller passes.
    androidx.compose.foundation.layout.Box(modifier = modifier.padding(bottom = 4.dp)) {
        // The inner Box wraps its content, so the steel background covers only the text plus 2dp
        // on each side, not all the space the outer Box may get.
        androidx.compose.foundation.layout.Box(
            modifier = androidx.compose.ui.Modifier
                .wrapContentSize()
                .background(ThemeColors.colorSteel, androidx.compose.foundation.shape.RoundedCornerShape(4.dp))
                .padding(horizontal = 2.dp, vertical = 0.dp),
        ) {
            androidx.compose.material3.Text(
                text = vipStat,
                color = ThemeColors.colorSilver,
                style = labelTextStyle,
            )
        }
    }
}

/**
 * With highlighted at its default of true, the chip uses the same steel and silver pairing as the
 * other chips, and false switches both colours. labelResId is required even when label is given,
 * but it is only read when label is null.
 */
@androidx.compose.runtime.Composable
fun ListVipStatItem(
    modifier: androidx.compose.ui.Modifier = androidx.compose.ui.Modifier,
    @androidx.annotation.StringRes labelResId: Int,
    label: String? = null,
    highlighted: Boolean = true,
) {
    // Unlike the other two chips, no bottom padding is added here, so any spacing below is left to
    // the caller's modifier.
    androidx.compose.foundation.layout.Box(modifier = modifier) {
        androidx.compose.foundation.layout.Box(
            modifier = androidx.compose.ui.Modifier
                .wrapContentSize()
                .background(
                    if (!highlighted) ThemeColors.colorOcean else ThemeColors.colorSteel,
                    androidx.compose.foundation.shape.RoundedCornerShape(4.dp),
                )
                .padding(horizontal = 2.dp, vertical = 0.dp),
        ) {
            // An explicit label wins over the string resource.
            val resolvedLabel = label ?: stringResource(labelResId)
            androidx.compose.material3.Text(
                text = resolvedLabel,
                color = if (!highlighted) ThemeColors.colorGlassLight else ThemeColors.colorSilver,
                style = labelTextStyle,
            )
        }
    }
}

/** Chip showing the new-profile label. */
@androidx.compose.runtime.Composable
fun NewProfileItem(modifier: androidx.compose.ui.Modifier = androidx.compose.ui.Modifier) {
    // Same layout and 4dp bottom gap as BigGridVipStatItem; only the fixed R.string.new_ text and
    // its royal colour differ.
    androidx.compose.foundation.layout.Box(modifier = modifier.padding(bottom = 4.dp)) {
        androidx.compose.foundation.layout.Box(
            modifier = androidx.compose.ui.Modifier
                .wrapContentSize()
                .background(ThemeColors.colorSteel, androidx.compose.foundation.shape.RoundedCornerShape(4.dp))
                .padding(horizontal = 2.dp, vertical = 0.dp),
        ) {
            androidx.compose.material3.Text(
                text = stringResource(R.string.new_),
                color = ThemeColors.colorRoyal,
                style = labelTextStyle,
            )
        }
    }
}

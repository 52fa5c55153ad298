/*
 * Renders one tab of the cruise tab row, with an uppercase title and an optional small dot badge
 * for new notifications. The tab picks its content color from the selection state.
 */
package com.evberio.android.app.cruise.tabs

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import java.util.Locale

/**
 * Since this function carries the experimental marker, every caller must opt in to it as well.
 */
@ExperimentalMaterial3Api
@Composable
fun CruiseTabItem(
    @StringRes title: Int,
    hasNewNotification: Boolean,
    tabSelected: Boolean,
    onTabClicked: () -> Unit,
) {
    val selectedColor = AppColors.textPrimary()
    val unselectedColor = AppColors.textSecondary()
    // Tab applies selectedColor or unselectedColor to its content depending on tabSelected.
    Tab(
        selected = tabSelected,
        onClick = onTabClicked,
        selectedContentColor = selectedColor,
        unselectedContentColor = unselectedColor,
    ) {
        BadgedBox(
            badge = {
                if (hasNewNotification) {
                    // The empty 4dp badge draws only a dot, and when hasNewNotification is false
                    // the slot composes nothing.
                    Badge(
                        modifier = Modifier.padding(start = 2.dp, top = 4.dp).size(4.dp),
                        containerColor = AppColors.badge(),
                    ) {}
                }
            },
            modifier = Modifier.padding(vertical = 16.dp),
        ) {
            // Using Locale.ROOT keeps the uppercasing the same on every device, no matter which
            // language the phone is set to.
            Text(
                text = stringResource(title).uppercase(Locale.ROOT),
                style = AppTypography.label(),
            )
        }
    }
}

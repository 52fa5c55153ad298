package com.evberio.android.app.cruise.core.ui.components.tabs

import androidx.annotation.StringRes
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.radar.compose.ThemeColors
import com.evberio.android.app.R

/**
 * The tabs of the cruise screen, in the order they are shown.
 */
enum class CruiseTabs(@StringRes val tabTitle: Int) {
    VISITORS(R.string.cruise_tab_visitors),
    VISITED(R.string.cruise_tab_visited),
    LIKES(R.string.cruise_tab_likes),
}

/**
 * One tab of the cruise tab row; enabled marks something new in it (a dot beside the title), as
 * CruiseTabRow passes it: the visited tab never has one.
 */
@Composable
fun CruiseTab(
    @StringRes title: Int,
    enabled: Boolean,
    selected: Boolean,
    onClick: () -> Unit,
) {
    Tab(
        selected = selected,
        onClick = onClick,
        selectedContentColor = ThemeColors.colorWhite,
        unselectedContentColor = ThemeColors.colorSilver,
        text = { BadgedBox(badge = { if (enabled) Badge() }) { Text(text = stringResource(id = title)) } },
    )
}

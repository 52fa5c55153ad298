/*
 * Builds one cell of the exit-reason grid and routes its tap. The cell is half the screen wide,
 * takes its height from the pixel value it is given, and draws divider lines according to its
 * index. On click it hands the reasonKey to the view model, then calls one of three navigation
 * callbacks.
 */
package com.evberio.android.app.exit_interview.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import com.evberio.android.app.core.ui.components.compose.views.drawBorder
import theme.dividerColor
import com.evberio.android.app.core.ui.components.compose.views.pxToDp
import app.radar.compose.ThemeColors

/**
 * Calls selectCategory first, then branches on the raw key: "somethingElse" and "iMetSomeone" each
 * get their own callback, and any other key goes to the sub-category screen.
 */
private fun onReasonClicked(
    viewModel: GarvaRiaViewModel,
    item: ExitReasonCategoryViewData,
    navigateToSubCategories: () -> Unit,
    navigateToSomethingElse: () -> Unit,
    skipSubCategories: () -> Unit
) {
    viewModel.selectCategory(item.reasonKey)
    when (item.reasonKey) {
        "somethingElse" -> navigateToSomethingElse.invoke()
        "iMetSomeone" -> skipSubCategories.invoke()
        else -> navigateToSubCategories.invoke()
    }
}

@Composable
internal fun ExitReasonCategoryItemContent(
    columnScope: ColumnScope,
    columnWidth: Int,
    itemIndex: Int,
    item: ExitReasonCategoryViewData,
    viewModel: GarvaRiaViewModel,
    navigateToSubCategories: () -> Unit,
    navigateToSomethingElse: () -> Unit,
    skipSubCategories: () -> Unit,
) {
    // With six reasons lastIndex is 5, so cells 0 to 3 get a bottom line and the last row (4 and
    // 5) does not. Even indices are the left column and get the end line. weight needs the passed
    // ColumnScope.
    val itemModifier = with(columnScope) {
        Modifier
            .size(
                width = LocalConfiguration.current.screenWidthDp.dp / 2,
                height = columnWidth.pxToDp(),
            )
            // Divider lines between the grid cells
            .drawBorder(
                end = (if (itemIndex % 2 == 0) 1 else 0).dp,
                bottom = (if (itemIndex < GarvaRiaReasonLists.getExitReasons().lastIndex - 1) 1 else 0).dp,
                color = dividerColor,
            )
            .weight(1f)
    }
    ExitReasonCategoryItem(
        modifier = itemModifier,
        iconRes = item.icon,
        titleRes = item.title,
        onCategorySelected = {
            onReasonClicked(
                viewModel, item, navigateToSubCategories,
                navigateToSomethingElse,
                skipSubCategories
            )
        },
    )
}

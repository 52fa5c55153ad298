/*
 * Shows the exit-interview category screen: two headings above a two-column lazy grid with one
 * cell per exit reason. The grid writes its measured size into remembered state.
 * populateCategoryGrid reads that state to get the pixel value each cell uses for its height. Each
 * cell is built by ExitReasonCategoryItemContent, which gets the screen's view model and three
 * navigation callbacks unchanged, and ExitReasonCategoryItem draws the clickable icon and title.
 */
package com.evberio.android.app.exit_interview.ui

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import com.evberio.android.app.R
import theme.AppTypography
import app.radar.compose.ThemeColors
import theme.textSecondary
import theme.textPrimary

/**
 * Stores the grid's laid-out size in pixels. It runs on every global positioning pass, so the
 * state follows size changes.
 */
private fun updateGridWidth(
    gridWidth: MutableState<Size>,
    coordinates: LayoutCoordinates,
) {
    gridWidth.value = coordinates.size.toSize()
}

private fun populateCategoryGrid(
    gridWidth: MutableState<Size>,
    columnScope: ColumnScope,
    viewModel: GarvaRiaViewModel,
    navigateToSubCategories: () -> Unit,
    navigateToSomethingElse: () -> Unit,
    skipSubCategories: () -> Unit,
    scope: LazyGridScope,
) = scope.apply {
    // Before the first layout the size is Size.Zero, so this is 0 and cells start with zero height
    // until the measured size is stored. Example: a 1080 px wide grid gives 360.
    val columnWidth = gridWidth.value.width.div(3).toInt()
    // Item keys come from reasonKey, so the reason list must not repeat a key, because lazy grids
    // reject duplicate keys. The index passed on decides where the dividers go.
    GarvaRiaReasonLists.getExitReasons().forEachIndexed { index, category ->
        item(key = category.reasonKey) {
            ExitReasonCategoryItemContent(
                columnScope,
                columnWidth,
                index,
                category,
                viewModel,
                navigateToSubCategories,
                navigateToSomethingElse,
                skipSubCategories
            )
        }
    }
}

@Composable
fun ExitReasonCategoryScreen(
    viewModel: GarvaRiaViewModel,
    navigateToSubCategoriesScreen: () -> Unit,
    navigateToSomethingElseScreen: () -> Unit,
    skipSubCategoriesScreen: () -> Unit,
) {
    // Remembered across recompositions so the width measured by the grid is kept; it starts at
    // zero.
    val gridWidth = remember { mutableStateOf(Size.Zero) }
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        Text(
            text = stringResource(R.string.ex_interview_subtitle),
            modifier = Modifier.padding(top = 24.dp),
            color = textPrimary,
            style = AppTypography.h2(),
        )

        Text(
            text = stringResource(R.string.drawer_menu_ex_interview),
            modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
            color = textSecondary,
            style = AppTypography.subtitle1(),
        )

        // GridCells.Fixed(2) must match the two-column assumptions in
        // ExitReasonCategoryItemContent: half-screen width, and even indices in the left column.
        LazyVerticalGrid(
            modifier = Modifier
                .fillMaxWidth()
                .onGloballyPositioned { coordinates ->
                    updateGridWidth(gridWidth, coordinates)
                },
            columns = GridCells.Fixed(2)
        ) {
            // this@Column is the outer Column's scope, passed so cells can apply weight. this is
            // the grid's scope that receives the items.
            populateCategoryGrid(
                gridWidth,
                this@Column,
                viewModel, navigateToSubCategoriesScreen,
                navigateToSomethingElseScreen,
                skipSubCategoriesScreen,
                this,
            )
        }
    }
}

@Composable
fun ExitReasonCategoryItem(
    modifier: Modifier,
    @DrawableRes iconRes: Int,
    @StringRes titleRes: Int,
    onCategorySelected: () -> Unit,
) {
    // Keyed on onCategorySelected, so the click lambda is rebuilt only when a different callback
    // instance arrives.
    val onCategoryClick = remember(onCategorySelected) { { onCategorySelected.invoke() } }
    Column(
        modifier = modifier.clickable(onClick = onCategoryClick),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(iconRes),
            contentDescription = "image description",
            contentScale = ContentScale.Fit,
            modifier = Modifier.size(32.dp)
        )
        Text(
            text = stringResource(titleRes),
            modifier = Modifier.padding(top = 8.dp, start = 8.dp, end = 8.dp),
            color = textPrimary,
            style = AppTypography.button(),
            textAlign = TextAlign.Center
        )
    }
}

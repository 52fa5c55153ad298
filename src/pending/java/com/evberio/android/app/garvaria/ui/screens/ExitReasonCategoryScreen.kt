/*
 * Shows the exit-reason picker: a title, a description and a two-column grid with one tappable
 * icon-and-label tile per entry in ExitReasonCategories.categories. The grid measures its own size
 * after layout and keeps it in remembered state. That height is split into three rows to size the
 * tiles, so the first pass uses zero height until layout reports back. A tap records the category
 * id in the shared view model, then the id picks one of three navigation callbacks.
 */
package com.evberio.android.app.garvaria.ui.screens

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import com.evberio.android.app.R
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.AppTypography
import com.evberio.android.app.compose.views.pxToDp
import com.evberio.android.app.compose.views.withBorder
import com.evberio.android.app.garvaria.ui.GarvaRiaSharedViewModel
import com.evberio.android.app.garvaria.ui.ExitReasonCategories

/**
 * Stacks a centered icon above a centered label, and the whole column forwards taps to
 * onCategorySelected. Size and borders come only from the caller's modifier.
 */
@Composable
fun ExitReasonCategoryItem(
    modifier: Modifier,
    @DrawableRes iconId: Int,
    @StringRes textId: Int,
    onCategorySelected: () -> Unit,
) {
    Column(
        modifier = modifier.clickable { onCategorySelected() },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(id = iconId),
            contentDescription = "image description",
            contentScale = ContentScale.None,
            modifier = Modifier.size(32.dp),
        )

        Text(
            text = stringResource(id = textId),
            modifier = Modifier.padding(start = 8.dp, top = 8.dp, end = 8.dp),
            color = AppColors.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTypography.bodyLarge,
        )
    }
}

@Composable
fun ExitReasonCategoryScreen(
    viewModel: GarvaRiaSharedViewModel,
    navigateToSubCategoriesScreen: () -> Unit,
    navigateToSomethingElseScreen: () -> Unit,
    skipSubCategoriesScreen: () -> Unit,
) {
    // Grid size in pixels, starting at Size.Zero, so itemHeight is 0 until onGloballyPositioned
    // first writes here. That write recomposes the grid with the real height.
    val size = remember { mutableStateOf(Size.Zero) }

    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(id = R.string.exit_title),
            modifier = Modifier.padding(top = 24.dp),
            color = AppColors.textPrimary,
            style = AppTypography.headlineSmall,
        )
        Text(
            text = stringResource(R.string.exit_description),
            modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
            color = AppColors.textSecondary,
            style = AppTypography.bodyMedium,
        )
        // The grid reports its size on each placement, and that value feeds back into itemHeight
        // for its own tiles.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier =
                Modifier
                    .fillMaxWidth()
                    .onGloballyPositioned { coordinates ->
                        size.value = coordinates.size.toSize()
                    },
        ) {
            // Three rows share the measured grid height
            val itemHeight = (size.value.height / 3).toInt()
            // Item keys come from category ids, and a lazy grid rejects a key used twice. On tap,
            // selectCategory runs before any navigation. The ids "somethingElse" and "iMetSomeone"
            // get their own callbacks, and every other id opens the subcategories screen.
            ExitReasonCategories.categories.forEachIndexed { index, category ->
                item(key = category.id) {
                    // Each tile is half the screen width, e.g. 180dp on a 360dp screen, and a
                    // 900px grid gives 300px tall tiles. Even indices, the left column, draw an
                    // end border that forms the centre divider. With six categories lastIndex is
                    // 5, so indices 0–3 get a bottom border and 4–5 do not.
                    ExitReasonCategoryItem(
                        modifier =
                            Modifier
                                .size(
                                    width = LocalConfiguration.current.screenWidthDp.dp / 2,
                                    height = pxToDp(itemHeight),
                                ).withBorder(
                                    endDp = if (index % 2 == 0) 1.dp else 0.dp,
                                    // The last row of two items gets no bottom border
                                    bottomDp = if (index < ExitReasonCategories.categories.lastIndex - 1) 1.dp else 0.dp,
                                    color = AppColors.border,
                                ).weight(1f),
                        iconId = category.iconId,
                        textId = category.textId,
                        onCategorySelected = {
                            viewModel.selectCategory(category.id)
                            when (category.id) {
                                "somethingElse" -> navigateToSomethingElseScreen()
                                "iMetSomeone" -> skipSubCategoriesScreen()
                                else -> navigateToSubCategoriesScreen()
                            }
                        },
                    )
                }
            }
        }
    }
}

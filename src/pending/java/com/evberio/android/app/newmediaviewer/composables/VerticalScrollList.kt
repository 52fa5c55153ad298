/*
 * Shows pictures in a lazily laid-out vertical column, scrolls to a requested index and reports
 * taps with the picture and its position. The column records its own measured size after layout
 * and passes that height into each image's size calculation, so image heights depend on the
 * column's current height.
 */
package com.evberio.android.app.newmediaviewer.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import com.evberio.android.app.compose.AppColors
import com.evberio.android.app.compose.views.glide.GlideImageView
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.utils.glide.GlideUtils

@Composable
fun VerticalScrollList(
    items: List<PictureDom>,
    indexToScroll: Int,
    onPictureClicked: (picture: PictureDom, index: Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // Kept across recompositions so that the LaunchedEffect below can scroll the same list the
    // LazyColumn displays.
    val state = rememberLazyListState()
    // Starts at Size.Zero, so the first pass sizes images from a height of 0; once
    // onGloballyPositioned stores the real size, the change triggers recomposition with the
    // measured height.
    var lazyColumnHeight by remember {
        mutableStateOf(Size.Zero)
    }

    // Runs again only when indexToScroll changes, and maps -1 to the first item; for example, -1
    // scrolls to 0 and 3 scrolls to 3.
    LaunchedEffect(indexToScroll) {
        state.scrollToItem(if (indexToScroll == -1) 0 else indexToScroll)
    }

    // A single picture is placed with a Top arrangement; any other count is spaced 16dp apart.
    LazyColumn(
        modifier = modifier
            .background(AppColors.background)
            .onGloballyPositioned { layoutCoordinates ->
                lazyColumnHeight = layoutCoordinates.size.toSize()
            },
        state = state,
        verticalArrangement = if (items.size == 1) Arrangement.Top else Arrangement.spacedBy(16.dp)
    ) {
        // The index passed to onPictureClicked is the picture's position in items.
        itemsIndexed(items) { index, picture ->
            GlideImageView(
                asset = picture,
                modifier = Modifier
                    .size(
                        width = GlideUtils.widthFor(picture.height),
                        height = GlideUtils.heightFor(
                            LocalDensity.current,
                            lazyColumnHeight.height,
                            picture.height
                        )
                    )
                    .clickable(
                        onClick = { onPictureClicked(picture, index) }),
            )
        }
    }
}

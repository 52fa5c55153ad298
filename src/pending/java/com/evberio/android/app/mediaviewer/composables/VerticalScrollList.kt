/*
 * Shows pictures in a vertical lazy list, sizing each from the list's measured height and
 * reporting clicks with the item's index. After layout, the list stores its size in state that
 * every item reads, so items recompose with new heights once the size is known. The list scrolls
 * to the requested index whenever that index changes.
 */
package com.evberio.android.app.mediaviewer.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.height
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
import com.evberio.android.app.compose.views.glide.GlideImageView
import com.evberio.android.app.content.model.PictureDom
import sizing.PictureSizeCalculator
import theme.BackgroundColor

@Composable
fun VerticalScrollList(
    items: List<PictureDom>,
    indexToScroll: Int,
    onPictureClicked: (PictureDom, scrollListPosition: Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    val listState = rememberLazyListState()
    // Zero until the first layout, so the first pass computes every height from 0.
    var lazyColumnHeight by remember { mutableStateOf(Size.Zero) }

    LaunchedEffect(indexToScroll) {
        // -1 means no target and scrolls to the top; for example, -1 gives item 0 and 3 gives item
        // 3.
        listState.scrollToItem(if (indexToScroll == -1) 0 else indexToScroll)
    }

    // A single picture is centered; two or more are spaced 16 dp apart.
    val crossAxisAlignment =
        if (items.size == 1) Arrangement.Center else Arrangement.spacedBy(16.dp)

    LazyColumn(
        modifier = modifier
            .background(BackgroundColor)
            .onGloballyPositioned { layoutCoordinates ->
                lazyColumnHeight = layoutCoordinates.size.toSize()
            },
        state = listState,
        verticalArrangement = crossAxisAlignment,
    ) {
        itemsIndexed(items) { index, picDom ->
            // Each picture's height is derived from the measured height of the list
            val height = with(LocalDensity.current) {
                PictureSizeCalculator.calculateHeight(this, lazyColumnHeight.height, picDom.height)
            }

            // Keyed on callback, picture and index, so the same handler is reused across
            // recompositions until one of them changes.
            val onPictureClickedOnThis = remember(onPictureClicked, picDom, index) {
                PictureClickHandler(onPictureClicked, picDom, index)
            }

            GlideImageView(
                modifier = Modifier
                    .height(height)
                    .clickable(onClick = onPictureClickedOnThis),
                pictureDom = picDom
            )
        }
    }
}

/*
 * Shows pictures in a vertical, lazily composed list and scrolls once to a requested index each
 * time that index changes. Each picture's box height comes from the column's measured height and
 * the picture's own height. That measured height is shared state: the column's layout callback
 * writes it, and every item reads it, so the first pass uses Size.Zero and items recompose after
 * layout. Tapping a picture reports it with its position, and an optional warning button reports
 * the picture's token.
 */
package com.evberio.android.app.media_viewer.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.ui.components.compose.views.glide.PictureGlideImageView
import app.image.PictureLoader
import app.radar.compose.ThemeColors.colorTransparent

/**
 * An indexToScroll of -1 means no target, and onReportClicked receives the picture's token.
 */
@Composable
fun VerticalScrollList(
    items: List<PictureDom>,
    indexToScroll: Int,
    onPictureClicked: (PictureDom, Int) -> Unit,
    isReportRemoteConfigEnabled: Boolean,
    onReportClicked: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Remembered so the scroll position survives recomposition; the effect below drives it.
    val lazyListState = rememberLazyListState()
    // Stays Size.Zero until the column is first laid out.
    var lazyColumnHeight by remember { mutableStateOf(Size.Zero) }

    // Keyed only on indexToScroll, so a recomposition or a new items list does not undo the user's
    // scrolling.
    LaunchedEffect(indexToScroll) {
        // -1 falls back to the first item
        val index = if (indexToScroll != -1) indexToScroll else 0
        // Jumps without animation; for example, 3 puts the fourth item at the top.
        lazyListState.scrollToItem(index = index)
    }
    // A single picture is centred vertically; otherwise the pictures are spaced 16dp apart.
    LazyColumn(
        modifier =
            modifier
                .background(colorTransparent)
                .onGloballyPositioned { layoutCoordinates ->
                    lazyColumnHeight = layoutCoordinates.size.toSize()
                },
        state = lazyListState,
        verticalArrangement = if (items.size == 1) Arrangement.Center else Arrangement.spacedBy(16.dp)
    ) {
        // The index is the picture's position in items, passed back through onPictureClicked.
        itemsIndexed(items) { index, pictureDom ->
            Box(
                modifier = Modifier
                    .height(
                        PictureLoader.computeTargetWidth(
                            LocalDensity.current,
                            lazyColumnHeight.height,
                            pictureDom.height
                        )
                    ),
                contentAlignment = Alignment.Center
            ) {
                // The whole image area is clickable, apart from the report button's corner.
                PictureGlideImageView(
                    modifier = Modifier
                        .fillMaxSize()
                        .clickable { onPictureClicked(pictureDom, index) },
                    picture = pictureDom
                )
                // Both the flag and a non-null token are required before the report button is
                // shown.
                if (isReportRemoteConfigEnabled && pictureDom.token != null) {
                    // The button is declared after the image, so it is drawn over the image and
                    // takes taps in its top-end corner.
                    IconButton(
                        onClick = {
                            onReportClicked(pictureDom.token)
                        },
                        modifier = Modifier
                            .size(40.dp)
                            .align(Alignment.TopEnd)
                            .padding(8.dp)
                    ) {
                        Icon(imageVector = Icons.Filled.Warning, contentDescription = "Warning")
                    }
                }
            }
        }
    }
}

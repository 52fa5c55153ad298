/*
 * Shows paged pictures in a horizontal pager that appears endless by giving it a huge page count
 * and mapping each page onto the loaded items with mod, reporting the mapped index through
 * onPageChanged. With one item or none, it shows a single image built from the selected token
 * instead.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.views

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.paging.compose.LazyPagingItems
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.evberio.android.app.core.data.model.PictureDom

/**
 * A view that creates a lazy, endlessly scrolling HorizontalPager from paged pictures.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun MediaViewerLazyImagePager(
    images: LazyPagingItems<PictureDom>,
    selectedPictureUrlToken: String,
    onPageChanged: (Int) -> Unit = {},
    onTap: () -> Unit,
    onGestureZoom: () -> Unit,
) {
    if (images.itemCount > 1) {
        val itemIndexSelected = images.itemSnapshotList
            .indexOfFirst { it?.urlToken == selectedPictureUrlToken }.run {
                // indexOfFirst returns -1 when no loaded picture has the selected token, so the
                // pager then starts at page 0.
                if (this < 0) 0 else this
            }
        val pagerState = rememberPagerState(itemIndexSelected)

        // Update the listener that will be used by the caller to know on which page the pager is
        // currently located.
        LaunchedEffect(pagerState) {
            snapshotFlow { pagerState.currentPage }.collect {
                // The raw page is wrapped to an item index, so page 7 with 3 items reports 1.
                onPageChanged(it.mod(images.itemCount))
            }
        }

        HorizontalPager(
            count = Integer.MAX_VALUE,
            modifier = Modifier.fillMaxSize(),
            state = pagerState,
        ) { position ->
            val item = images[position.mod(images.itemCount)]

            // Items not yet loaded come back null and leave the page empty.
            if (item != null) {
                MediaViewerPagerItem(item, onTap, onGestureZoom)
            }
        }
    } else {
        // With zero items, no page index is reported.
        if (images.itemCount == 1) onPageChanged(0)

        // Only the token is passed on; no other data from the paged items is used here.
        MediaViewerImage(
            item = PictureDom(urlToken = selectedPictureUrlToken),
            onTap = onTap,
            onGestureZoom = onGestureZoom,
        )
    }
}

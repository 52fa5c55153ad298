package com.evberio.android.app.picturemanagement.mediaviewer.views

import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.evberio.android.app.core.data.model.PictureDom

/**
 * A null or empty list, or a single image, shows one picture built from selectedPictureUrlToken;
 * only two or more images use the pager.
 */
@Composable
@OptIn(ExperimentalPagerApi::class)
fun MediaViewerImagePager(
    images: List<PictureDom>?,
    selectedPictureUrlToken: String?,
    onPageChanged: (index: Int) -> Unit = {},
    onTap: () -> Unit,
    onGestureZoom: () -> Unit
) {
    // if there is more than 1 image
    if (!images.isNullOrEmpty() && images.size > 1) {
        /* Note: Endless scrolling is emulated by giving the pager Int.MAX_VALUE pages and mapping every
          virtual page back to an image by taking its index modulo the number of images.
         */
        val pagerState = rememberPagerState(images.indexOfFirst { it.urlToken == selectedPictureUrlToken }.coerceAtLeast(0))
        // Keyed on images.size so that a changed list size restarts collection with the new
        // modulus.
        LaunchedEffect(pagerState, images.size) {
            snapshotFlow { pagerState.currentPage }.collect { page ->
                onPageChanged(page.mod(images.size)) // Calculate correct index from virtual index
            }
        }

        HorizontalPager(
            count = Int.MAX_VALUE,
            modifier = Modifier.wrapContentSize(),
            state = pagerState
        ) { i ->
            MediaViewerPagerItem(images[i.mod(images.size)], onTap, onGestureZoom)
        }
    } else {
        // if there is exactly 1 image
        if (images?.size == 1) {
            // With one image the only valid index is 0.
            onPageChanged(0)
        }
        // otherwise show one single picture built from the selected picture url token
        val pictureDom = PictureDom(
            urlToken = selectedPictureUrlToken
        )
        // Only the url token is used here, so a lone image's other fields are not shown.
        MediaViewerImage(pictureDom, onTap, onGestureZoom)
    }
}

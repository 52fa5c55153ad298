package com.evberio.android.app.picturemanagement.mediaviewer.views

import androidx.compose.runtime.Composable
import com.evberio.android.app.content.model.PictureDom

@Composable
fun MediaViewerPagerItem(
    pictureDom: PictureDom,
    onTap: () -> Unit,
    onGestureZoom: () -> Unit
) {
    // Unsafe pictures get a placeholder that still forwards taps but takes no zoom callback.
    if (!pictureDom.isSafeToShow) {
        TooHotPicture(pictureDom = pictureDom, onTap = onTap)
    } else {
        MediaViewerImage(pictureDom, onTap, onGestureZoom)
    }
}

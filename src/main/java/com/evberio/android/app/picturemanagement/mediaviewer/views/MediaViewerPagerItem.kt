/*
 * Picks how one pager page shows a picture: one that fails isShowable gets the TooHotPicture
 * placeholder with only the tap callback, otherwise MediaViewerImage gets the tap and zoom
 * callbacks.
 */
package com.evberio.android.app.picturemanagement.mediaviewer.views

import androidx.compose.runtime.Composable
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.media_viewer.their_pictures.TooHotPicture

@Composable
fun MediaViewerPagerItem(
    pictureDom: PictureDom,
    onTap: () -> Unit,
    onGestureZoom: () -> Unit
) {
    if (!pictureDom.isShowable()) {
        TooHotPicture(pictureDom = pictureDom, onClick = onTap)
    } else {
        MediaViewerImage(pictureDom, onTap, onGestureZoom)
    }
}

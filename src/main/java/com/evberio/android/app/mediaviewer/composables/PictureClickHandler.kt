/*
 * Binds a picture and its list index to a click callback, giving a no-argument onClick function.
 */
package com.evberio.android.app.mediaviewer.composables

import com.evberio.android.app.core.data.model.PictureDom

internal class PictureClickHandler(
    private val onPictureClicked: (PictureDom, Int) -> Unit,
    private val dom: PictureDom,
    private val index: Int
) : () -> Unit {

    override fun invoke() = onPictureClicked(dom, index)
}

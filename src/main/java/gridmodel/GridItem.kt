package gridmodel

import com.evberio.android.app.core.data.model.PictureDom

/**
 * An entry of the own-album picture grid (used by PictureSelectionHandler): a
 * picture with its data and whether it may be selected.
 */
sealed class GridItem {
    data class Picture(val dom: PictureDom?, val selectable: Boolean) : GridItem()
}

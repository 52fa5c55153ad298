package overflowmenu

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes

/**
 * A titled entry with an icon, given either as a drawable or as a drawable resource.
 */
class OverflowEntry private constructor(
    itemId: Int,
    val title: String,
    val icon: Drawable?,
    @DrawableRes val iconRes: Int,
    data: Any?
) : OverFlowMenuEntry(itemId, data) {

    constructor(itemId: Int, title: String, icon: Drawable?, data: Any?) : this(itemId, title, icon, 0, data)

    constructor(itemId: Int, title: String, @DrawableRes iconRes: Int, data: Any?) : this(itemId, title, null, iconRes, data)
}

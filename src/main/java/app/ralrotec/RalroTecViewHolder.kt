/*
 * Base for the album row holders: each subclass stores its bound item during bind, and key reads
 * that item, so key throws before the first bind.
 */
package app.ralrotec

import android.os.Parcelable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.media_viewer.picture_management.sectioned_album.data.model.RalroTecItem

abstract class RalroTecViewHolder<T : RalroTecItem>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    lateinit var item: T

    val key: Parcelable
        get() = item.getParcelableItem()

    abstract fun bind(item: RalroTecItem)

    open fun onAttached() {}

    open fun onDetached() {}
}

/*
 * Feeds a grid of sectioned album rows from one in-memory list. Each item's view type picks a
 * header, picture or quick-share holder, and its span size drives the grid layout. Selection goes
 * through an externally assigned SelectionTracker keyed by each item's Parcelable, with indexOfKey
 * and getKeyAt mapping between keys and positions. setItems replaces the whole list and redraws
 * every row.
 */
package app.ralrotec

import android.annotation.SuppressLint
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.album.adapter.AlbumCallback
import app.crashlytics.CrashlyticsInterface
import app.limits.data.AlbumViewModel
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum
import com.evberio.android.app.media_viewer.picture_management.sectioned_album.data.model.RalroTecItem
import com.evberio.android.app.media_viewer.picture_management.sectioned_album.data.model.RalroTecViewSettings
import javax.inject.Inject
import androidx.recyclerview.selection.SelectionTracker

class RalroTecAdapter @Inject constructor(
    private val callback: AlbumCallback,
    private val limitDataSource: AlbumViewModel,
    private val crashlyticsInterface: CrashlyticsInterface,
    private val viewSettings: RalroTecViewSettings
) : RecyclerView.Adapter<RalroTecViewHolder<*>>() {

    private val items: MutableList<RalroTecItem> = mutableListOf()

    /**
     * Must be 0, 1 or 2 to match onCreateViewHolder; any other value throws there.
     */
    override fun getItemViewType(position: Int): Int = items[position].getViewType()

    /**
     * Must be assigned before the first picture row binds or selectKeys runs, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tracker: SelectionTracker<Parcelable>

    private fun isSelected(item: RalroTecItem): Boolean =
        tracker.isSelected(item.getParcelableItem() as PictureDom)

    override fun onViewAttachedToWindow(holder: RalroTecViewHolder<*>) {
        holder.onAttached()
    }

    override fun onViewDetachedFromWindow(holder: RalroTecViewHolder<*>) {
        holder.onDetached()
    }

    override fun getItemId(position: Int): Long {
        // Ids equal positions, so an item's id changes whenever items before it are added or
        // removed.
        return position.toLong()
    }

    fun getAlbumForPicture(picture: PictureDom): PRAlbum {
        // indexOfKey returns -1 for an unknown picture, and items[-1] then throws
        // IndexOutOfBoundsException.
        val index = indexOfKey(picture)
        return items[index].getAlbum()
    }

    fun indexOfKey(key: Parcelable): Int =
        items.indexOfFirst { it.getParcelableItem() == key }

    fun getKeyAt(position: Int): Parcelable =
        items[position].getParcelableItem()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RalroTecViewHolder<*> {
        return when (viewType) {
            0 -> HeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.sectioned_header, parent, false),
                callback
            )

            1 -> PictureViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.sectioned_picture, parent, false),
                callback
            )

            2 -> QuickShareViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.sectioned_quick_share, parent, false),
                callback,
                limitDataSource,
                crashlyticsInterface,
                viewSettings
            )

            else -> throw IllegalArgumentException("unknown view type in ${RalroTecAdapter::class.java.simpleName}")
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RalroTecViewHolder<*>, position: Int) {
        val item = items[position]

        // Picture holders also get the current selection state; isQuickShareDisabled keeps its
        // default of false.
        if (holder is PictureViewHolder) {
            holder.bind(
                items[position],
                isSelected(item)
            )
        } else {
            holder.bind(items[position])
        }
    }

    val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            // Reads the same list as the adapter, so it stays in step after setItems; it only
            // takes effect once set on a GridLayoutManager.
            return items[position].getSpanSize(3)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: List<RalroTecItem>) {
        // The entries are copied into items, so later changes to the caller's list do not reach
        // the adapter until setItems runs again.
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    init {
        // RecyclerView rejects a change to stable ids once observers are registered, so it is set
        // here, before the adapter can be attached.
        setHasStableIds(true)
    }

    fun selectKeys(selectedList: List<Parcelable>) {
        tracker.setItemsSelected(selectedList, true)
    }
}

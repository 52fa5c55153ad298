/*
 * Builds one code-made section per paged album, with no layout file, and binds it from the album
 * item at each position. getItemViewType picks the view type with peek. The type does not change
 * the layout: every section gets the same layout, and binding decides whether the request button
 * shows. Binding turns both item kinds into one Section and wraps it in a PRAlbum that the title
 * and picture clicks share. It also rebuilds the picture row each time. DIFF matches items by
 * album id.
 */
package com.evberio.android.app.picturemanagement.ralrotec.show.usecases

import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import album.list.screen.AlbumListItem
import app.crashlytics.CrashlyticsInterface
import app.image.PictureLoader
import app.limits.data.AlbumViewModel
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PictureType
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum
import com.evberio.android.app.media_viewer.picture_management.data.model.QuickSharingAccessDescriptor
import com.evberio.android.app.media_viewer.picture_management.sectioned_album.data.model.RalroTecViewSettings
import ralrotec.RalroTecCallbacks

/**
 * The paged albums of a profile, one full-width section per album, for ShowRalroTecFragment: the
 * album title (a tap opens the album) above its preview pictures (a tap
 * opens that picture). A quickshare album whose pictures are not granted shows a request button
 * instead, which asks the screen for a new quickshare. Albums come from the album paging
 * source (album.list.screen.AlbumListItem); view type 0 is an album, 2 a quickshare album.
 */
class RalroTecAdapter(
    private val callbacks: RalroTecCallbacks,
    private val limitsDataSource: AlbumViewModel,
    private val crashlyticsInterface: CrashlyticsInterface,
    private val viewSettings: RalroTecViewSettings
) : PagingDataAdapter<AlbumListItem, RalroTecAdapter.SectionHolder>(DIFF) {

    /**
     * Keeps the three child views that are bound again for each position; the root only reaches
     * the ViewHolder.
     */
    class SectionHolder(
        root: LinearLayout,
        val title: TextView,
        val pictures: LinearLayout,
        val requestButton: Button
    ) : RecyclerView.ViewHolder(root)

    /**
     * peek reads the item without the page-load trigger that getItem fires. A null placeholder is
     * not a QuickshareAlbumUiItem, so it counts as VIEW_TYPE_ALBUM.
     */
    override fun getItemViewType(position: Int): Int =
        if (peek(position) is AlbumListItem.QuickshareAlbumUiItem) VIEW_TYPE_QUICKSHARE else VIEW_TYPE_ALBUM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionHolder {
        val context = parent.context
        val title = TextView(context)
        val pictures = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        val requestButton = Button(context).apply { setText(R.string.quick_share_request) }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // MATCH_PARENT width makes each section as wide as the list.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(title)
            // The picture row must be full width so that its weighted children can split that
            // width.
            addView(pictures, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(requestButton)
        }
        return SectionHolder(root, title, pictures, requestButton)
    }

    override fun onBindViewHolder(holder: SectionHolder, position: Int) {
        // A null placeholder leaves the holder unbound, so a recycled holder shows its previous
        // album until the item loads.
        val item = getItem(position) ?: return
        // The when needs no else, so these two kinds cover AlbumListItem. Both carry the same four
        // fields, which are destructured through Section.
        val (name, count, albumId, previews) = when (item) {
            is AlbumListItem.AlbumUiItem -> Section(item.albumName, item.totalItems, item.albumId, item.previewPictures)
            is AlbumListItem.QuickshareAlbumUiItem -> Section(item.albumName, item.totalItems, item.albumId, item.previewPictures)
        }
        // The owner is the settings' userId, not a field of the item. The album's items are only
        // the preview pictures, whatever the count says.
        val album = PRAlbum(id = albumId, ownerId = viewSettings.userId, name = name, items = previews)
        // A null name becomes empty, so a name of null with a count of 12 formats the title with
        // "" and 12.
        holder.title.text = holder.itemView.context.getString(R.string.album_section_title, name.orEmpty(), count)
        holder.title.setOnClickListener { callbacks.onAlbumClick(album) }

        // Holders are recycled, so the row is cleared first; otherwise the previous album's
        // previews would remain beside the new ones.
        holder.pictures.removeAllViews()
        val size = holder.itemView.resources.getDimensionPixelSize(R.dimen.album_section_picture_size)
        previews.forEach { picture ->
            val imageView = ImageView(holder.itemView.context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                setOnClickListener { callbacks.onPictureClick(picture, album) }
            }
            // Width 0 with weight 1 splits the row equally. For example, 4 previews each get a
            // quarter of the width, at the dimen's height.
            holder.pictures.addView(imageView, LinearLayout.LayoutParams(0, size, 1f))
            PictureLoader.showPicture(picture, imageView, PictureType.Gallery())
        }

        // A plain album is never notGranted. A quickshare album is notGranted for any status
        // except GRANTED.
        val notGranted = item is AlbumListItem.QuickshareAlbumUiItem &&
            item.sharingAccessStatus != QuickSharingAccessDescriptor.ALBUM_SHARING_ACCESS_STATUS.GRANTED
        // GONE, not INVISIBLE, so that a hidden button takes no space in the section.
        holder.requestButton.visibility =
            if (notGranted && viewSettings.canRequestQuickshare) android.view.View.VISIBLE else android.view.View.GONE
        // The listener is set whether or not the button is visible. A request click reaches the
        // screen through onRetry.
        holder.requestButton.setOnClickListener { callbacks.onRetry() }
    }

    /**
     * Gives both item kinds one shape so that a single destructuring serves them both.
     */
    private data class Section(
        val name: String?,
        val count: Int,
        val albumId: String,
        val previews: List<com.evberio.android.app.core.data.model.PictureDom>
    )

    private companion object {
        const val VIEW_TYPE_ALBUM = 0
        const val VIEW_TYPE_QUICKSHARE = 2

        /**
         * Two items are the same album when their ids match. Any other difference found by equals
         * rebinds the section in place.
         */
        val DIFF = object : DiffUtil.ItemCallback<AlbumListItem>() {
            override fun areItemsTheSame(oldItem: AlbumListItem, newItem: AlbumListItem) = albumIdOf(oldItem) == albumIdOf(newItem)
            override fun areContentsTheSame(oldItem: AlbumListItem, newItem: AlbumListItem) = oldItem == newItem

            private fun albumIdOf(item: AlbumListItem) = when (item) {
                is AlbumListItem.AlbumUiItem -> item.albumId
                is AlbumListItem.QuickshareAlbumUiItem -> item.albumId
            }
        }
    }
}

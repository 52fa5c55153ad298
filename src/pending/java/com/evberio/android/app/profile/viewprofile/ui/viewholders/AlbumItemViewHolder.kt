/*
 * Renders one row of album tiles on a profile, one tile per gallery column. The tiles are inflated
 * once into the container when the holder is created, and each bind fills them from the album
 * list. A shared album gets a fixed title, its picture only when access has been granted, and a
 * Compose timer fed by LiveData from the callbacks. Every other album shows its own picture, name
 * and count, after clearing anything a shared album left on the recycled tile. Tapping any tile
 * asks the callbacks to open that album.
 */
package com.evberio.android.app.profile.viewprofile.ui.viewholders

import extensions.gone
import extensions.invisible
import extensions.visible
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.content.model.AccessPolicy
import com.evberio.android.app.content.model.PRAlbum
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.content.model.QuickSharingAccessDescriptor
import com.evberio.android.app.content.model.getUniqueId
import com.evberio.android.app.mediaviewer.composables.quickshareTimer
import com.evberio.android.app.profile.model.ProfileViewItem
import com.evberio.android.app.profile.viewprofile.ViewProfileAdapter
import com.evberio.android.app.utils.glide.GlideUtils
import com.evberio.android.app.utils.glide.GlideImageSource

class AlbumItemViewHolder(itemView: View, val callbacks: ViewProfileAdapter.Callbacks) : RecyclerView.ViewHolder(itemView) {
    /**
     * Read from an integer resource, so the number of tiles, and so the most albums one row can
     * show, can differ by device configuration.
     */
    private val columnCount = itemView.context.resources.getInteger(R.integer.gallery_columns)
    private val container: LinearLayout = itemView.findViewById(R.id.album_container)

    init {
        // The tiles must exist before the first bind, because bindAlbums compares the container's
        // child count against columnCount.
        addAlbumViews()
    }

    private fun bindAlbum(albumView: View, album: PRAlbum) {
        val imageView = albumView.findViewById<ImageView>(R.id.album_image)
        val titleTextView = albumView.findViewById<TextView>(R.id.album_title)
        val countTextView = albumView.findViewById<TextView>(R.id.album_count)
        albumView.setOnClickListener { view -> onAlbumClicked(album, view) }
        albumView.visible()
        val galleryColumnPadding = itemView.context.resources.getDimensionPixelSize(R.dimen.gallery_column_padding)
        // Shared albums hide the picture count and replace the album name with a fixed string.
        if (album.accessPolicy == AccessPolicy.SHARED) {
            titleTextView.setText(R.string.shared_image_album_title)
            countTextView.gone()

            val descriptor = album.quickSharingAccessDescriptor
            // Only a GRANTED status loads the picture; a null descriptor or any other status shows
            // the fill drawable instead.
            if (descriptor?.accessStatus == QuickSharingAccessDescriptor.ALBUM_SHARING_ACCESS_STATUS.GRANTED) {
                GlideUtils.load(
                    album.picture ?: PictureDom(""),
                    imageView,
                    GlideImageSource.WithPadding(galleryColumnPadding)
                )
            } else {
                imageView.setBackgroundResource(R.drawable.ic_ninety_percent_fill)
            }

            // The timer is set for shared albums whatever their access status.
            setupQuickshareTimer(albumView, album)
        } else {
            // Clears the fill background and timer a shared album may have left on this recycled
            // tile.
            imageView.background = null
            albumView.findViewById<ComposeView>(R.id.quickshare_timer).setContent {}
            GlideUtils.load(album.picture ?: PictureDom(""), imageView, GlideImageSource.WithPadding(galleryColumnPadding))
            titleTextView.text = album.name
            countTextView.text = album.pictureCount.toString()
            countTextView.visible()
        }
    }

    private fun onAlbumClicked(album: PRAlbum, view: View) {
        callbacks.openAlbum(album, null)
    }

    /**
     * With columnCount 3 and two albums, tiles 0 and 1 are bound and tile 2 is made invisible, so
     * it keeps its width in the row; albums past columnCount are not shown.
     */
    private fun bindAlbums(albums: List<PRAlbum>) {
        // rebuild the album views when their number no longer matches the column count
        if (container.childCount != columnCount) {
            // After a rebuild this call returns at once, so the new tiles stay unbound until the
            // next bind.
            container.removeAllViews()
            addAlbumViews()
            return
        }

        container.children.forEachIndexed { index, view ->
            if (index < albums.size) {
                val album = albums[index]
                bindAlbum(view, album)
                view.tag = album.id
            } else {
                view.invisible()
            }
        }
    }

    private fun setupQuickshareTimer(
        albumView: View,
        album: PRAlbum
    ) {
        val quickshareTimerView = albumView.findViewById<ComposeView>(R.id.quickshare_timer)
        // Without a descriptor, or without a unique id for it, no timer content is set here.
        val descriptor = album.quickSharingAccessDescriptor ?: return
        val uniqueId = getUniqueId(descriptor)?.toLong() ?: return

        quickshareTimerView.setContent {
            // observeAsState recomposes the timer each time the LiveData emits, and its value is
            // null until the first emission.
            quickshareTimer(
                uniqueId = callbacks.observeFavoriteCount(uniqueId).observeAsState().value,
                onRetry = { callbacks.onRetry() },
                isInGallery = true
            )
        }
    }

    /**
     * Inflated with attachToRoot false and then added, so each tile gets the container's layout
     * params; each tile's id is derived from its 1-based position.
     */
    private fun addAlbumViews() {
        (1..columnCount).forEach {
            val albumView = LayoutInflater.from(itemView.context).inflate(R.layout.layout_album_item, container, false)
            albumView.id = it + 31
            container.addView(albumView)
        }
    }

    fun bindProfileItem(profileViewItem: ProfileViewItem.Albums, payloads: List<Any>) {
        // Only the first payload is checked; no payloads, or a first payload that is not a list,
        // rebinds every tile.
        if (payloads.isNotEmpty() && payloads[0] is List<*>) {
            // a list payload leaves the bound albums untouched
        } else {
            bindAlbums(profileViewItem.albums)
        }
    }
}

/*
 * Shows a fixed row of album tiles and keeps them in step with a list of albums. The tiles are
 * inflated once, in `init`, and their number comes from an integer resource. `bind` passes the
 * list to `bindAlbums`, which fills one tile per album in order and hides the tiles left over.
 * Shared albums show a private label, show their preview only when access is granted, and may get
 * a Compose countdown. Taps and timer events go to the adapter's callbacks.
 */
package app.profile.stats3

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.data.model.PictureType
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.AccessPolicy
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum
import com.evberio.android.app.media_viewer.picture_management.data.model.QuickSharingAccessDescriptor
import com.evberio.android.app.media_viewer.picture_management.data.model.computeExpirationMillis
import com.evberio.android.app.media_viewer.ui.QuickshareTimer
import com.evberio.android.app.profile.ui.ProfileAdapter
import com.evberio.android.app.profile.ui.ProfileListItem
import app.util.extensions.setGone
import app.util.extensions.setInvisible
import app.util.extensions.setVisible
import app.image.PictureLoader

/**
 * The callbacks receive album taps and the timer's finish event, and they supply the countdown
 * values.
 */
class AlbumItemViewHolder(
    itemView: View,
    val callbacks: ProfileAdapter.Callbacks
) : RecyclerView.ViewHolder(itemView) {

    private val albumContainer: LinearLayout = itemView.findViewById(R.id.albumContainer)
    /**
     * Read once per holder, so every row inflated from this layout gets the same number of tiles.
     */
    private val slotCount = itemView.context.resources.getInteger(R.integer.number_of_albums_displayed)

    init {
        fillSlots()
    }

    fun bind(profileViewItem: ProfileListItem.AlbumListItem, payloads: List<Any>) {
        // When the first payload is a `List`, this is a partial update: the tiles keep their
        // current content and nothing is rebound.
        if (payloads.isNotEmpty() && payloads[0] is List<*>) {
            return
        }
        bindAlbums(profileViewItem.albums)
    }

    /**
     * Inflates with attachToRoot false and then adds the view, so each tile is appended to the
     * container in order.
     */
    private fun fillSlots() {
        for (i in 1..slotCount) {
            val view = LayoutInflater.from(itemView.context).inflate(
                R.layout.view_album_item,
                albumContainer,
                false
            )
            // Each tile gets its own consecutive id. With three slots, the ids are 32, 33 and 34.
            view.id = 31 + i

            albumContainer.addView(view)
        }
    }

    private fun bindAlbums(albums: List<PRAlbum>) {
        // If the container does not hold exactly `slotCount` tiles, it is rebuilt from scratch.
        // This call then returns without binding, so the tiles stay empty until the next bind.
        if (albumContainer.childCount != slotCount) {
            albumContainer.removeAllViews()
            fillSlots()
            return
        }

        // The child order matches the album order. With 4 slots and 2 albums, tiles 0 and 1 are
        // bound and tiles 2 and 3 are made invisible, so they still keep their space.
        albumContainer.children.forEachIndexed { index, view ->
            if (index < albums.size) {
                val album = albums[index]
                bindAlbum(view, album)
                // The tag holds the album id of whatever the tile last showed.
                view.tag = album.id
            } else {
                view.setInvisible()
            }
        }
    }

    private fun bindAlbum(item: View, album: PRAlbum) {
        val albumIconView = item.findViewById<ImageView>(R.id.albumIcon)
        val albumNameView = item.findViewById<TextView>(R.id.albumName)
        val albumCountView = item.findViewById<TextView>(R.id.albumCount)
        item.setOnClickListener {
            callbacks.onAlbumSelected(album, null)
        }
        // A tile hidden by an earlier bind with fewer albums must be shown again.
        item.setVisible()
        val radius = itemView.context.resources.getDimensionPixelSize(
            R.dimen.album_item_corner_radius
        )
        // A recycled slot drops the timer of the album it showed before.
        item.findViewById<ComposeView>(R.id.quicksharingComposeView).setContent {}
        // Only `SHARED` gets the private presentation. Every other policy shows the album's name,
        // count and preview.
        when (album.accessPolicy) {
            AccessPolicy.SHARED -> {
                albumNameView.setText(R.string.shared_private_album)
                albumCountView.setGone()
                // A missing `sharingAccess` counts as not granted and falls through to the private
                // icon.
                if (album.sharingAccess?.status == QuickSharingAccessDescriptor.ALBUM_SHARING_ACCESS_STATUS.GRANTED) {
                    PictureLoader.showPicture(
                        album.previewPicture ?: PictureDom(""),
                        albumIconView,
                        PictureType.Rounded(radius)
                    )
                } else {
                    // Clears any preview left from an earlier album before the private background
                    // is drawn.
                    albumIconView.setImageDrawable(null)
                    albumIconView.setBackgroundResource(R.drawable.album_icon_private)
                }
                // Runs for every shared album, whether or not access is granted.
                setupQuickshareTimer(item, album)
            }
            else -> {
                // Removes the private background that a recycled tile may still carry from a
                // shared album.
                albumIconView.background = null
                PictureLoader.showPicture(
                    album.previewPicture ?: PictureDom(""),
                    albumIconView,
                    PictureType.Rounded(radius)
                )
                albumNameView.text = album.name
                albumCountView.text = album.itemCount.toString()
                albumCountView.setVisible()
            }
        }
    }

    private fun setupQuickshareTimer(item: View, album: PRAlbum) {
        val quicksharingComposeView = item.findViewById<ComposeView>(R.id.quicksharingComposeView)
        // The timer is set up only when there is sharing access and `computeExpirationMillis`
        // returns a value. Otherwise the slot stays empty, because `bindAlbum` has already cleared
        // it.
        album.sharingAccess?.let { sharingAccess ->
            computeExpirationMillis(sharingAccess)?.let { timestamp ->
                quicksharingComposeView.setContent {
                    // Observes the LiveData from the callbacks while this composition is active,
                    // so the timer recomposes each time a new value arrives.
                    val remainingCount by callbacks.observeAlbumPhotos(timestamp)
                        .observeAsState()

                    QuickshareTimer(
                        seconds = remainingCount,
                        onFinished = { callbacks.onBlockClicked() },
                        enabled = true
                    )
                }
            }
        }
    }
}

/*
 * Binds a row for one of three album kinds, chosen from the album: UNSORTED, SHARED or custom.
 * Each kind sets its own image and two texts, and the status view is shown only for the first two
 * kinds. The base class handles the whole-row click. Tapping the inner container instead reports
 * the album's id and public flag to onAlbumAccessChanged.
 */
package app.album.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evberio.android.app.R
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.AccessPolicy
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum

class AlbumViewHolder(itemView: View, listener: AlbumActionListener?)
    : BaseAlbumViewHolder(itemView, listener) {

    private val imageView: ImageView = itemView.findViewById(R.id.imageView)
    private val titleView2: TextView = itemView.findViewById(R.id.textView2)
    private val itemContainer: View = itemView.findViewById(R.id.itemClickable)
    private val statusView: View = itemView.findViewById(R.id.visibilityInformation)

    override fun bind(album: PRAlbum?, isPlaceholder: Boolean) {
        super.bind(album, isPlaceholder)

        if (album == null) {
            return
        }

        // UNSORTED is checked first, so an UNSORTED album whose policy is SHARED still gets the
        // unsorted image and texts.
        if (album.id == "UNSORTED") {
            imageView.setImageResource(R.drawable.ic_more_photos)
            titleView.setText(R.string.photo_management_unsorted_photos)
            titleView2.setText(R.string.photo_management_unsorted_photos_explanation)
            statusView.visibility = View.VISIBLE
        } else if (album.accessPolicy == AccessPolicy.SHARED) {
            imageView.setImageResource(R.drawable.ic_more_photos_shared)
            titleView.setText(R.string.user_status_cell_text_share)
            titleView2.setText(R.string.photo_management_shared_photos_explanation)
            statusView.visibility = View.VISIBLE
        } else {
            imageView.setImageResource(R.drawable.ic_more_photos_custom)
            titleView.setText(R.string.photo_management_custom_photos)
            titleView2.setText(R.string.photo_management_custom_photos_explanation)
            statusView.visibility = View.GONE
        }

        // The listener is set on every bind, so it always holds the album that was bound last.
        itemContainer.setOnClickListener { _ -> onItemClick(album) }
    }

    private fun onItemClick(album: PRAlbum) {
        listener?.onAlbumAccessChanged(album.id, album.isPublic)
    }
}

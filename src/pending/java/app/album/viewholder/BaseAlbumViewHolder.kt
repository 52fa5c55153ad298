/*
 * Base holder for album rows. It finds the shared title view and wires the whole-row click to the
 * listener's onAlbumClick, except on placeholder rows, where the row click is removed.
 */
package app.album.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum

open class BaseAlbumViewHolder(
    itemView: View,
    open val listener: AlbumActionListener?
) : RecyclerView.ViewHolder(itemView) {

    open val titleView: TextView = itemView.findViewById(R.id.text_title)

    open fun bind(album: PRAlbum?, isPlaceholder: Boolean) {
        if (isPlaceholder) {
            itemView.setOnClickListener(null)
        } else {
            // album may be null here and is passed on as is.
            itemView.setOnClickListener { _ -> onItemClick(album) }
        }
    }

    private fun onItemClick(album: PRAlbum?) {
        if (listener != null) {
            // The !! is needed because listener is open, so Kotlin cannot smart-cast it after the
            // null check.
            listener!!.onAlbumClick(album)
        }
    }

}

/*
 * Cell placed first in the album grid; tapping it passes the album id and public flag to the
 * listener's add-picture callback.
 */
package app.album.adapter

import app.account.db.AccountProvider
import app.album.viewholder.AlbumActionListener
import android.view.View
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum

class AddPictureViewHolder(
    itemView: View,
    private val listener: AlbumActionListener?,
    accountProvider: AccountProvider
) : PictureViewHolder(itemView, listener, accountProvider) {

    fun bind(album: PRAlbum) {
        this.album = album
        itemView.setOnClickListener {
            listener?.onAddPictureClicked(album.id, album.isPublic)
        }
    }
}

/*
 * Shows an album in the profile list as a cover image and a title, and passes the album to
 * onShowMediaFolder when the row is tapped. Albums with the SHARED access policy get no cover and
 * a fixed title. Any other album loads its preview picture and shows its own name.
 */
package app.profile.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.image.PictureLoader
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.data.model.PictureType
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.AccessPolicy
import com.evberio.android.app.profile.edit.ui.ProfileViewAdapter
import com.evberio.android.app.profile.ui.ProfileListItem

class AlbumItemViewHolder(
    itemView: View,
    private val callbacks: ProfileViewAdapter.ProfileCallbacks
) : RecyclerView.ViewHolder(itemView) {

    private val coverImage: ImageView = itemView.findViewById(R.id.cover)
    private val titleView: TextView = itemView.findViewById(R.id.title)

    fun bind(profileViewItem: ProfileListItem.AlbumItem) {
        val album = profileViewItem.album
        itemView.setOnClickListener {
            callbacks.onShowMediaFolder(album)
        }

        // Both branches set the image and the title, so a recycled row never keeps an earlier
        // album's cover or name; a missing preview falls back to PictureDom("").
        if (album.accessPolicy == AccessPolicy.SHARED) {
            PictureLoader.clearImage(coverImage)
            coverImage.setImageDrawable(null)
            titleView.setText(R.string.shared_albums)
        } else {
            PictureLoader.showPicture(
                album.previewPicture ?: PictureDom(""),
                coverImage,
                PictureType.Picture()
            )
            titleView.text = album.name
        }
    }
}

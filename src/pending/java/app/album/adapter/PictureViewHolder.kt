/*
 * Shows one album picture in one of three looks chosen from the picture's state. Queued or illegal
 * pictures get a locked look, rejected or blacklisted ones get a request-access look, and all
 * others get the normal look. Because holders are recycled, bind first resets the shared views,
 * then bindPicture tests the two locked states in that order before falling back to the normal
 * look. bind must set album before any click handler runs, since the handlers read it.
 */
package app.album.adapter

import app.account.db.AccountProvider
import app.album.viewholder.AlbumActionListener
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.data.model.PictureType
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum
import com.evberio.android.app.media_viewer.ui.MediaViewerActivity
import app.image.PictureLoader

open class PictureViewHolder(
    itemView: View,
    private val listener: AlbumActionListener?,
    private val accountProvider: AccountProvider
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Each view is looked up once, on first use, and kept for the life of the holder.
     */
    val imageView by lazy { findImageView(itemView) }
    val statusText by lazy { findStatusView(itemView) }
    val actionButton by lazy { findActionView(itemView) }
    lateinit var album: PRAlbum

    fun bind(picture: PictureDom, album: PRAlbum) {
        this.album = album

        imageView.alpha = 1f // Reset imageView to 100% opacity on new view bound
        actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0) // Reset drawables
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER

        bindPicture(picture)
    }

    private fun bindPicture(picture: PictureDom) {
        // isLockedPicture also draws the locked or request-access look as a side effect; in both
        // cases the image is loaded resized to fit.
        if (isLockedPicture(picture)) {
            PictureLoader.showPicture(picture, imageView, PictureType.Picture(resizeImageToFit = true))
        } else {
            actionButton.visibility = View.GONE
            PictureLoader.showPicture(picture, imageView, PictureType.Picture())
            imageView.setOnClickListener {
                notifyPictureClicked(picture)
            }
            // The current user's own profile picture shows the under-review text, and every other
            // picture hides the status text.
            if (isCurrentUserPicture(picture.id)) {
                showPendingState()
            } else {
                statusText.visibility = View.GONE
            }
        }
    }

    /**
     * We only need to show a locked state and a listener for clicks on locked images
     * Also displays unlocked but unavailable pictures
     *
     * @param picture dom of a picture
     */
    private fun isLockedPicture(picture: PictureDom) = when {
        // The queued or illegal check comes first, so a picture that matches both conditions shows
        // the locked look.
        picture.isQueuedOrIllegal() -> {
            showLockedState(picture); true
        }
        picture.isRejectedOrBlacklisted() -> {
            showRequestAccess(picture); true
        }
        else -> false
    }

    private fun showLockedState(picture: PictureDom) {
        // Half opacity marks the picture as unavailable, but tapping it still reaches the
        // listener.
        imageView.alpha = 0.5f
        imageView.setOnClickListener {
            notifyPictureClicked(picture)
        }

        statusText.setText(R.string.duplicate_picture_in_review_progress_text)
        statusText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.lock_icon, 0, 0)
        statusText.visibility = View.VISIBLE
        actionButton.visibility = View.GONE
    }

    private fun showPendingState() {
        statusText.visibility = View.VISIBLE
        statusText.setText(R.string.picture_on_review_text)
        // Clears the lock icon that a previous bind of this recycled holder may have left.
        statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }

    private fun showRequestAccess(picture: PictureDom) {
        imageView.alpha = 0.5f
        actionButton.setText(R.string.request_access_text)
        actionButton.backgroundTintList = ContextCompat.getColorStateList(
            actionButton.context, R.color.primary_opacity25_selector_color
        )
        // Unlike the other looks, a tap here opens the media viewer directly instead of going
        // through the listener.
        imageView.setOnClickListener {
            MediaViewerActivity.Companion.startMyPicture(itemView.context, album, picture.urlToken ?: "")
        }
        statusText.visibility = View.GONE
        actionButton.visibility = View.VISIBLE
    }

    private fun notifyPictureClicked(picture: PictureDom) {
        if (picture.isRejectedOrBlacklisted()) {
            listener?.onPictureClicked(album, picture)
        } else {
            listener?.onPictureClicked(album, picture)
        }
    }

    /**
     * With no current profile or no profile picture, the left side is null, so only a picture with
     * a null id matches.
     */
    private fun isCurrentUserPicture(id: String?): Boolean {
        return accountProvider.getCurrentProfile()?.profilePicture?.id == id
    }

    private fun findImageView(itemView: View): ImageView {
        return itemView.findViewById(R.id.pictureImageView)
    }

    private fun findStatusView(itemView: View): TextView {
        return itemView.findViewById(R.id.pictureTextView)
    }

    private fun findActionView(itemView: View): TextView {
        return itemView.findViewById(R.id.actionTextView)
    }
}

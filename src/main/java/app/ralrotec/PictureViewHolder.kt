/*
 * Binds one picture cell: the selection overlay, the image, and the caption or label that reflect
 * the picture's state. The three-argument bind stores the item through the one-argument bind,
 * toggles the overlay, then lets bindDomState pick one of three looks: queued or illegal, rejected
 * or blacklisted, or a normal gallery picture. Each path sets alpha, click handling, caption and
 * label visibility, so a reused cell carries nothing over from its previous picture.
 */
package app.ralrotec

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.album.adapter.AlbumCallback
import app.image.PictureLoader
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.data.model.PictureType
import com.evberio.android.app.media_viewer.picture_management.sectioned_album.data.model.RalroTecItem

class PictureViewHolder(
    itemView: View,
    private val callback: AlbumCallback
) : RalroTecViewHolder<RalroTecItem.PictureAlbumItem>(itemView) {
    private val imageView by lazy { findImageView(itemView) }
    private val labelView by lazy { findLabelView(itemView) }
    private val overlayView by lazy { findOverlayView(itemView) }
    private val lockIconView by lazy { findLockIconView(itemView) }
    private val captionView by lazy { findCaptionView(itemView) }

    private fun findImageView(view: View) = view.findViewById<ImageView>(R.id.imageView_item_picture)
    private fun findLabelView(view: View) = view.findViewById<TextView>(R.id.textView_item_picture_label)
    private fun findOverlayView(view: View) = view.findViewById<View>(R.id.view_item_picture_quickshare_overlay)
    private fun findLockIconView(view: View) = view.findViewById<ImageView>(R.id.imageView_item_picture_lock_icon)
    private fun findCaptionView(view: View) = view.findViewById<TextView>(R.id.textView_item_picture_caption)

    private fun bindDisabledOverlay(picture: PictureDom) {
        // Queued or illegal pictures are dimmed but stay clickable, and the label shows the
        // invalid text with the report icon in the top drawable slot.
        imageView.alpha = DISABLED_IMAGE_ALPHA
        imageView.setOnClickListener { onImageClick(picture, it) }
        captionView.isVisible = false
        labelView.setText(R.string.quickshare_caption_invalid)
        labelView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_report_big, 0, 0)
        labelView.visibility = View.VISIBLE
    }

    /**
     * Reads the holder's current item when tapped, so it reports the album of whatever item is
     * bound at that moment.
     */
    private fun onImageClick(picture: PictureDom, view: View) {
        callback.onPictureClick(picture, item.sourceAlbum)
    }

    private fun onGalleryClick(picture: PictureDom, view: View) {
        callback.onPictureClick(picture, item.sourceAlbum)
    }

    private fun bindPicture(picture: PictureDom, isQuickShareDisabled: Boolean) {
        // bindDomState both classifies and styles the special states; true means the cell is
        // already styled and only the image load remains.
        if (bindDomState(picture)) {
            PictureLoader.showPicture(picture, imageView, PictureType.Picture(true))
        } else {
            captionView.isVisible = false
            // Reset to full opacity because a reused cell may still hold the 0.5 alpha from a
            // dimmed state.
            imageView.alpha = 1f
            PictureLoader.showPicture(picture, imageView, PictureType.Gallery())

            if (isQuickShareDisabled) {
                imageView.setOnClickListener { onGalleryClick(picture, it) }
            } else {
                imageView.setOnClickListener(null)
                // Setting a listener, even null, marks an Android view clickable, so clickable is
                // switched off afterwards to leave the image inert.
                imageView.isClickable = false
            }
            labelView.isVisible = false
        }
    }

    private fun bindDomState(picture: PictureDom): Boolean {
        return when {
            // The checks run in order, so a picture matching both gets the queued or illegal look.
            picture.isQueuedOrIllegal() -> {
                bindDisabledOverlay(picture)
                true
            }

            picture.isRejectedOrBlacklisted() -> {
                bindGalleryState()
                true
            }

            else -> false
        }
    }

    private fun bindGalleryState() {
        imageView.alpha = DISABLED_IMAGE_ALPHA
        imageView.setOnClickListener(null)
        imageView.isClickable = false
        captionView.setText(R.string.quickshare_caption_gallery)
        captionView.backgroundTintList =
            ContextCompat.getColorStateList(captionView.context, R.color.input_caption_red)
        labelView.isVisible = false
        captionView.isVisible = true
    }

    private fun setOverlayVisible(isSelected: Boolean?) {
        // A null selection state is treated the same as not selected.
        if (isSelected == true) {
            showOverlay()
        } else {
            hideOverlay()
        }
    }

    private fun hideOverlay() {
        lockIconView.isVisible = false
        overlayView.isVisible = false
    }

    private fun showOverlay() {
        lockIconView.isVisible = true
        overlayView.isVisible = true
    }

    /**
     * Only stores the item; the adapter binds this holder through the three-argument bind, which
     * also draws the cell.
     */
    override fun bind(item: RalroTecItem) {
        val pictureAlbumItem = item as RalroTecItem.PictureAlbumItem
        this.item = pictureAlbumItem
    }

    fun bind(
        item: RalroTecItem,
        isSelected: Boolean?, isQuickShareDisabled: Boolean = false
    ) {
        bind(item)
        setOverlayVisible(isSelected)
        bindPicture(this.item.picture, isQuickShareDisabled)
    }

    companion object {
        /**
         * Half opacity, shared by both dimmed states.
         */
        private const val DISABLED_IMAGE_ALPHA = .5f
    }
}

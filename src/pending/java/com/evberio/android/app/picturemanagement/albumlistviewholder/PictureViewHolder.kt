/*
 * Binds one picture into a recycled list row in one of three looks: locked (dimmed, premium-only
 * note), has-note (dimmed, warning banner, tap opens the media viewer) or normal (full image, tap
 * goes to the listener, with a not-published note for the current profile's picture). bind stores
 * the album and resets opacity, warning drawables and scale type. bindPicture then asks
 * applyLockState which look applies and loads the image through GlideUtils to match. Because
 * holders are reused, each path sets or hides both the note and warning views so nothing from an
 * earlier row stays visible.
 */
package com.evberio.android.app.picturemanagement.albumlistviewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.content.model.PRAlbum
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.mediaviewer.MediaViewerActivity
import com.evberio.android.app.utils.glide.GlideImageSource
import com.evberio.android.app.utils.glide.GlideUtils
import f3.PictureListener
import s2.AccountProvider

open class PictureViewHolder(
    itemView: View,
    private val listener: PictureListener?,
    private val accountProvider: AccountProvider
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Views are looked up once per holder on first access and then reused across binds.
     */
    val imageView: ImageView by lazy { itemView.findViewById(R.id.imageView) }
    val warning: TextView by lazy { itemView.findViewById(R.id.privatePicWarning) }
    val note: TextView by lazy { itemView.findViewById(R.id.note) }

    /**
     * Set by bind; click listeners read it only when tapped, so it must be assigned before a bind
     * installs them.
     */
    lateinit var album: PRAlbum

    private fun showLockedState(picture: PictureDom) {
        imageView.apply {
            alpha = 0.5f
            setOnClickListener {
                openPicture(picture)
            }
        }
        note.apply {
            setText(R.string.only_for_premium_users)
            // Puts the premium icon above the text; showWarning clears it again when the same
            // holder later shows the own-picture note.
            setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_premium_only, 0, 0)
            visibility = View.VISIBLE
        }
        // A recycled holder may still show the warning from an earlier note bind.
        warning.visibility = View.GONE
    }

    private fun openPicture(picture: PictureDom) {
        if (picture.hasNote) {
            listener?.onPictureClick(album, picture)
        } else {
            listener?.onPictureClick(album, picture)
        }
    }

    private fun bindPicture(picture: PictureDom) {
        // Locked and note rows load with the grey batch placeholder; their dimming and click
        // handling were already set inside applyLockState.
        if (applyLockState(picture)) {
            GlideUtils.load(picture, imageView, GlideImageSource.GlideOptionsFlags(useGreyPlaceHolderForBatch = true))
        } else {
            warning.visibility = View.GONE
            GlideUtils.load(picture, imageView, GlideImageSource.GlideOptionsFlags())
            imageView.apply {
                setOnClickListener {
                    openPicture(picture)
                }
                when {
                    // Compares picture.id with the current profile picture's id; with no profile
                    // or no profile picture the comparison is false and the note is hidden.
                    isOwnPicture(picture.id) -> showWarning()
                    else -> note.visibility = View.GONE
                }
            }
        }
    }

    private fun showWarning() {
        note.apply {
            setText(R.string.pic_not_published)
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            visibility = View.VISIBLE
        }
    }

    // Returns true when the picture is locked or has a note and was shown in that state
    private fun applyLockState(picture: PictureDom): Boolean = when {
        // Locked is checked first, so a picture that is both locked and has a note shows the
        // premium state.
        picture.isLocked -> {
            showLockedState(picture)
            true
        }
        picture.hasNote -> {
            showNote(picture)
            true
        }
        else -> false
    }

    private fun showNote(picture: PictureDom) {
        imageView.apply {
            alpha = 0.5f
            setOnClickListener {
                // This path goes straight to the media viewer instead of the listener; a null
                // mediaId is passed as an empty string.
                MediaViewerActivity.start(itemView.context, album, picture.mediaId.orEmpty())
            }
        }

        note.visibility = View.GONE
        warning.apply {
            setText(R.string.picture_has_note)
            backgroundTintList = ContextCompat.getColorStateList(context, R.color.warningExtra)
            visibility = View.VISIBLE
        }
    }

    private fun isOwnPicture(mediaId: String): Boolean = accountProvider.currentProfile()?.profilePicture()?.id == mediaId

    fun bind(picture: PictureDom, album: PRAlbum) {
        this.album = album
        // Locked and note states dim the image to 0.5, so every bind restores full opacity before
        // deciding the state again.
        imageView.alpha = 1f
        warning.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        bindPicture(picture)
    }
}

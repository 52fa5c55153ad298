/*
 * Binds a picture cell in a sectioned list. Callers use bindWithSelection, which stores the item,
 * then toggles the selection overlay, then loads the image. Loading checks special states first. A
 * hidden picture is dimmed, shows a "hidden" note and stays clickable. A picture with a warning is
 * dimmed, shows a warning badge and loses its click listener. Any other picture has every overlay
 * reset, and gets a click listener only when isClickable is true. Clicks report the picture and
 * the item's source album type to the callback.
 */
package com.evberio.android.app.picturemanagement.ralrotec.ui.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evberio.android.app.R
import com.evberio.android.app.content.model.PictureDom
import com.evberio.android.app.utils.glide.GlideImageSource
import com.evberio.android.app.utils.glide.GlideUtils
import sectioneditems.RalroTecCallback
import sectioneditems.RalroTecItem

class SectionedPictureViewHolder(
    itemView: View,
    private val callback: RalroTecCallback,
) : SectionedItemViewHolder<RalroTecItem.Picture>(itemView) {
    private val imageView by lazy { itemView.findViewById<ImageView>(R.id.image) }
    private val warningView: TextView by lazy { itemView.findViewById(R.id.warning) }
    private val noteView by lazy { itemView.findViewById<TextView>(R.id.note) }
    private val selectionImageView by lazy { itemView.findViewById<ImageView>(R.id.selection_image) }
    private val selectionBackgroundView by lazy { itemView.findViewById<View>(R.id.selection_view) }

    private fun showHiddenPicture(picture: PictureDom) {
        imageView.alpha = 0.5f
        // Hidden pictures get a click listener whatever isClickable is, unlike the plain path in
        // loadPicture.
        imageView.setOnClickListener {
            onPictureClick(picture, it)
        }
        warningView.visibility = View.GONE
        noteView.setText(R.string.hidden)
        // The icon goes in the top slot (arguments are left, top, right, bottom), so it sits above
        // the "hidden" text.
        noteView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_visibility_off_white_18dp, 0, 0)
        noteView.visibility = View.VISIBLE
    }

    private fun onPictureClick(
        it: PictureDom,
        view: View,
    ) {
        // This reads the stored item, so bind must have run before any click arrives.
        val albumType = item.sourceAlbumType
        callback.onPictureClicked(it, albumType)
    }

    override fun bind(item: RalroTecItem) {
        item as RalroTecItem.Picture
        // Only the item is stored; no view changes here, which is why callers go through
        // bindWithSelection.
        this.item = item
    }

    private fun loadPicture(
        picture: PictureDom,
        isClickable: Boolean,
    ) {
        // Hidden is checked before warning, so a picture that is both hidden and warned is shown
        // as hidden.
        val handled = bindSpecialState(picture)
        if (handled) {
            GlideUtils.load(picture, imageView, GlideImageSource.GlideOptionsFlags(true))
        } else {
            // Views reset here may still hold a special state from a previous picture in this
            // reused holder, so alpha, warning and note are all restored.
            warningView.visibility = View.GONE
            imageView.alpha = 1f
            GlideUtils.load(picture, imageView, GlideImageSource.Default())
            if (isClickable) {
                imageView.setOnClickListener {
                    onImageClick(picture, it)
                }
            } else {
                // Clearing the listener keeps a reused view from firing the previous picture's
                // click.
                imageView.setOnClickListener(null)
            }
            noteView.visibility = View.GONE
        }
    }

    private fun onImageClick(
        picture: PictureDom,
        view: View,
    ) {
        val coverAlbum = item.sourceAlbumType
        callback.onPictureClicked(picture, coverAlbum)
    }

    private fun bindSpecialState(picture: PictureDom): Boolean =
        when {
            picture.isHidden -> {
                showHiddenPicture(picture)
                true
            }

            picture.hasWarning -> {
                showWarning()
                true
            }

            else -> false
        }

    private fun showWarning() {
        imageView.alpha = 0.5f
        imageView.setOnClickListener(null)
        warningView.setText(R.string.warning)
        // The badge tint is resolved through the view's context, so it follows the current theme
        // and configuration.
        warningView.backgroundTintList =
            ContextCompat.getColorStateList(
                warningView.context,
                R.color.white_with_opacity_70_percent,
            )
        // The note is hidden so that only the warning badge shows.
        noteView.visibility = View.GONE
        warningView.visibility = View.VISIBLE
    }

    fun bindWithSelection(
        item: RalroTecItem,
        isSelected: Boolean?,
        isClickable: Boolean = false,
    ) {
        bind(item)
        updateSelection(isSelected)
        // This uses the stored Picture item rather than the parameter, which is typed as the base
        // item and has no picture field.
        loadPicture(picture = this.item.picture, isClickable = isClickable)
    }

    private fun updateSelection(isSelected: Boolean?) {
        // Both null and false hide the overlay; only true shows it.
        when (isSelected) {
            true -> showSelection()
            else -> hideSelection()
        }
    }

    private fun hideSelection() {
        selectionImageView.visibility = View.GONE
        selectionBackgroundView.visibility = View.GONE
    }

    private fun showSelection() {
        selectionImageView.visibility = View.VISIBLE
        selectionBackgroundView.visibility = View.VISIBLE
    }
}

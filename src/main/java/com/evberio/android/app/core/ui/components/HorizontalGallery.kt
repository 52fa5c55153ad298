/*
 * Shows pictures as one horizontally scrolling row of images, each loaded through PictureLoader
 * and reporting taps to an optional listener. setPictures installs a fresh GalleryAdapter holding
 * the listener, while updatePictures swaps the pictures of the adapter already in place, so
 * setPictures must come first for updatePictures to have any effect.
 */
package com.evberio.android.app.core.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.data.model.PictureType
import app.image.PictureLoader
import app.profile.stats3.SpacingItemDecoration
import ui.widget.DimensionUtils

/**
 * Horizontal gallery view which displays all pictures in a row.
 */
class HorizontalGallery @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    class PictureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.gallery_picture_imageview)
    }


    /**
     * Keeps its own copy of the pictures, so later changes to the caller's list do not show until
     * replacePictures is called again; list index equals adapter position.
     */
    class GalleryAdapter(private val listener: OnPictureClickListener?) : Adapter<PictureViewHolder>() {
        private val pictures = mutableListOf<PictureDom>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PictureViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_gallery_picture, parent, false)

            return PictureViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: PictureViewHolder, position: Int) {
            val pictureDom = pictures[position]

            PictureLoader.showPicture(pictureDom, holder.imageView, PictureType.Gallery())

            // The click handler is set on every bind because a recycled holder would otherwise
            // keep reporting the picture it showed before.
            holder.imageView.setOnClickListener { notifyClick(pictureDom, it) }
        }

        override fun getItemCount() = pictures.size

        fun replacePictures(items: List<PictureDom>) {
            pictures.clear()
            pictures.addAll(items)
            // Redraws every row, since the whole list is replaced and no per-item changes are
            // computed.
            notifyDataSetChanged()
        }

        private fun notifyClick(pictureDom: PictureDom, view: View) {
            listener?.onPictureClick(pictureDom)
        }
    }

    interface OnPictureClickListener {
        fun onPictureClick(pictureDom: PictureDom)
    }

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
    }

    fun setPictures(items: List<PictureDom>, listener: OnPictureClickListener?) {
        // A new adapter on each call replaces any earlier listener and drops the previous
        // adapter's pictures.
        val adapter = GalleryAdapter(listener)
        setAdapter(adapter)
        adapter.replacePictures(items)
    }

    /**
     * Does nothing when no adapter is set; the cast assumes any adapter present was installed by
     * setPictures.
     */
    fun updatePictures(items: List<PictureDom>) {
        (adapter as GalleryAdapter?)?.replacePictures(items)
    }

    /**
     * Adds an item decoration to the displayed pictures.
     */
    fun setItemDecorationWidth(decorationPadding: Int) {
        // Each call adds another decoration, so calling it twice stacks two spacings between
        // pictures.
        addItemDecoration(SpacingItemDecoration(DimensionUtils.dpToPixels(context, decorationPadding)))
    }
}

package com.evberio.android.app.widget

import imageloader.AvatarImageLoader
import imageloader.ImageLoadOptions
import decoration.ItemSpacingDecoration
import dimens.DpConverter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.content.model.PictureDom

/**
 * @class HorizontalGallery
 *
 * Widget to display a list of profile picture as a horizontal list.
 */
public class HorizontalGallery @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    init {
        // Pictures scroll horizontally in normal, not reversed, order.
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
    }

    /**
     * Replaces the currently displayed pictures with the given list of pictures and handles
     * click actions on single pictures.
     *
     * @param pictures list of pictures to display
     * @param listener listener that handles the click event
     */
    public fun setPictures(pictures: List<PictureDom>, listener: OnPictureClickListener?) {
        val adapter = PictureAdapter(listener)
        setAdapter(adapter)
        adapter.replacePictures(pictures)
    }

    /**
     * Replaces the currently displayed pictures with the given list of pictures.
     *
     * @param pictures list of pictures to display
     */
    public fun updatePictures(pictures: List<PictureDom>) {
        // This does nothing until setPictures has installed an adapter. The cast requires that
        // adapter to be a PictureAdapter.
        adapter?.let {
            (it as PictureAdapter).replacePictures(pictures)
        }
    }

    /**
     * Adds an item decoration of the given size to separate the pictures.
     *
     * @param padding size of the padding in dp
     */
    public fun setItemDecorationWidth(padding: Int) {
        // Each call adds another decoration, so repeated calls accumulate spacing. padding is
        // given in dp.
        addItemDecoration(ItemSpacingDecoration(DpConverter.dpToPxWithoutLayout(context, padding)))
    }

    class PictureViewHolder(itemView: View) : ViewHolder(itemView) {
        public val imageView: ImageView

        init {
            imageView = itemView.findViewById(R.id.picture_image)
        }
    }

    /**
     * Internal adapter class to display a list of pictures as [ImageView] within the
     * [HorizontalGallery]. Click actions can be handled by a [OnPictureClickListener].
     *
     * @param listener listener that handles custom click actions
     */
    class PictureAdapter(private val listener: OnPictureClickListener?) :
        Adapter<PictureViewHolder>() {

        /**
         * Keeps its own copy, so later changes to the caller's list do not affect what is shown.
         */
        private val pictures: MutableList<PictureDom> = mutableListOf()

        override fun getItemCount(): Int = pictures.size

        override fun onBindViewHolder(holder: PictureViewHolder, position: Int) {
            val picDom = pictures[position]
            AvatarImageLoader.loadPicture(
                picDom,
                holder.imageView, ImageLoadOptions.Thumbnail()
            )
            // The listener is set again on every bind so a recycled holder reports its current
            // picture. A null listener makes clicks do nothing.
            holder.imageView.setOnClickListener {
                listener?.onPictureClick(picDom)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PictureViewHolder {
            val context = parent.context
            // Inflating against the parent with attachToRoot false applies the parent's layout
            // params and leaves attaching to RecyclerView.
            return PictureViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_picture, parent, false
                )
            )
        }

        public fun replacePictures(newPictures: List<PictureDom>) {
            pictures.clear()
            pictures.addAll(newPictures)
            // Every item is rebound, because no finer change information is tracked.
            notifyDataSetChanged()
        }
    }

    /**
     * Interface to receive click actions on pictures displayed in [HorizontalGallery].
     */
    public interface OnPictureClickListener {

        /**
         * Method that is called when a picture within a [HorizontalGallery] has been clicked.
         *
         * @param picture [PictureDom] that has been clicked
         */
        public fun onPictureClick(picture: PictureDom)
    }
}

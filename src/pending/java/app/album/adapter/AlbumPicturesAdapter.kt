/*
 * Adapter for an album grid. Position 0 is always the add-picture cell, and later positions show
 * the album's pictures, so n pictures give n + 1 items. setAlbum replaces the stored album and its
 * picture copy, and binding does nothing until an album has been set. Each cell grows from half
 * size when it is attached.
 */
package app.album.adapter

import app.account.db.AccountProvider
import app.album.viewholder.AlbumActionListener
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.media_viewer.picture_management.albums.data.model.PRAlbum

class AlbumPicturesAdapter(
    private val listener: AlbumActionListener?,
    private val accountProvider: AccountProvider
) : RecyclerView.Adapter<PictureViewHolder>() {

    private var album: PRAlbum? = null
    private val pictures = mutableListOf<PictureDom>()

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            VIEW_TYPE_ADD
        } else {
            VIEW_TYPE_PICTURE
        }
    }

    override fun onBindViewHolder(holder: PictureViewHolder, position: Int) {
        // Until setAlbum is called, no cell is bound.
        val album = this.album ?: return
        if (holder is AddPictureViewHolder) {
            holder.bind(album)
        } else {
            // The add cell takes position 0, so position 3 shows pictures[2].
            holder.bind(pictures[position - 1], album)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PictureViewHolder {
        // getItemViewType maps 0 to the add type and every other value to the picture type, so
        // VIEW_TYPE_ADD (0) and VIEW_TYPE_PICTURE (1) each keep their own holder.
        return when (getItemViewType(viewType)) {
            VIEW_TYPE_ADD -> AddPictureViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_picture_first, null),
                listener,
                accountProvider
            )
            VIEW_TYPE_PICTURE -> PictureViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_picture, null),
                listener,
                accountProvider
            )
            else -> throw IllegalArgumentException("wrong viewType! ${getItemViewType(viewType)}")
        }
    }

    override fun getItemCount() = pictures.size + 1

    override fun onViewAttachedToWindow(holder: PictureViewHolder) {
        val itemView = holder.itemView

        // Every attached cell starts at half scale and grows linearly to full size over 300 ms.
        itemView.scaleX = .5f
        itemView.scaleY = .5f
        itemView.animate()
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(300)
            .setInterpolator(interpolator)
            .start()
    }

    override fun onViewDetachedFromWindow(holder: PictureViewHolder) {
        holder.itemView.clearAnimation()
    }

    private val interpolator: Interpolator = LinearInterpolator()

    fun setAlbum(album: PRAlbum) {
        this.album = album
        pictures.clear()
        // A null items list leaves only the add cell.
        pictures.addAll(album.items?.toList() ?: emptyList())
    }

    companion object {
        const val VIEW_TYPE_ADD = 0
        const val VIEW_TYPE_PICTURE = 1
    }
}

package pictures

import android.view.ViewGroup
import android.widget.ImageView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.image.PictureLoader
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.data.model.PictureType
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType

/**
 * The paged pictures of one album as a grid of square images, used by
 * ShowAlbumPicturesFragment: each picture is loaded through the app's PictureLoader, and a tap
 * hands it to the listener. Pictures are the same item when their ids match.
 */
class AlbumPicturesAdapter(
    private val listener: PictureClickListener
) : PagingDataAdapter<PictureDom, AlbumPicturesAdapter.PictureHolder>(DIFF) {

    class PictureHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PictureHolder {
        // A cell is about as high as it is wide: the width over the small grid's default column count.
        val size = parent.measuredWidth.takeIf { it > 0 }
            ?.let { it / UserListColumnType.GRID_SMALL.defaultColumnCount } ?: ViewGroup.LayoutParams.WRAP_CONTENT
        val imageView = ImageView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        return PictureHolder(imageView)
    }

    override fun onBindViewHolder(holder: PictureHolder, position: Int) {
        val picture = getItem(position)
        PictureLoader.showPicture(picture, holder.imageView, PictureType.Gallery())
        holder.imageView.setOnClickListener { picture?.let(listener::openPicture) }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<PictureDom>() {
            override fun areItemsTheSame(oldItem: PictureDom, newItem: PictureDom) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: PictureDom, newItem: PictureDom) =
                oldItem.id == newItem.id && oldItem.urlToken == newItem.urlToken && oldItem.comment == newItem.comment
        }
    }
}

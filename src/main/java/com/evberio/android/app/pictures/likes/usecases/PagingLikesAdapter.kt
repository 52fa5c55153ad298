package com.evberio.android.app.pictures.likes.usecases

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.evberio.android.app.radar.ui.viewholders.PictureLikeItemCallbacks
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType
import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderFactory
import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderType
import radar.ui.RadarItemViewHolder

/**
 * The paged likers of a picture, in the small grid cells of the other user lists (built by
 * UserListViewHolderFactory); a tap goes to [callbacks].
 */
class PagingLikesAdapter(
    callbacks: PictureLikeItemCallbacks
) : PagingDataAdapter<RadarItem, RadarItemViewHolder<*>>(DIFF_CALLBACK) {

    private val factory = UserListViewHolderFactory(callbacks)

    override fun getItemViewType(position: Int): Int =
        (getItem(position)?.getViewHolderType(UserListColumnType.GRID_SMALL)
            ?: UserListViewHolderType.VIEW_TYPE_SKELETON_GRID).viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RadarItemViewHolder<*> =
        factory.createViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RadarItemViewHolder<*>, position: Int) {
        // As the other user-list adapters do, the holder gets the grid's span count (the small
        // grid's default of three cells a row).
        getItem(position)?.let { holder.bindItem(it, UserListColumnType.GRID_SMALL.defaultColumnCount) }
    }

    private companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<RadarItem>() {
            override fun areItemsTheSame(oldItem: RadarItem, newItem: RadarItem): Boolean = oldItem == newItem
            override fun areContentsTheSame(oldItem: RadarItem, newItem: RadarItem): Boolean = oldItem == newItem
        }
    }
}

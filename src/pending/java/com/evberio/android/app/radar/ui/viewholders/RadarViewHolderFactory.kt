/*
 * Creates radar view holders by mapping the adapter's view type to a UserListViewHolderType and
 * inflating the matching layout into a new holder. One LayoutInflater is taken lazily from the
 * first parent's context and reused for later holders until dispose drops it; the next create call
 * then takes a fresh one. Holders that handle taps receive the factory's callback, while the empty
 * and skeleton holders get none.
 */
package com.evberio.android.app.radar.ui.viewholders

import android.view.LayoutInflater
import android.view.ViewGroup
import com.evberio.android.app.R
import com.evberio.android.app.radar.grid.UserGridAdapterCallback
import com.evberio.android.app.radar.grid.UserViewHolderFactory

class RadarViewHolderFactory(private val callback: UserGridAdapterCallback) :
    UserViewHolderFactory {

    /**
     * Null before the first createViewHolder call and after dispose.
     */
    private var inflater: LayoutInflater? = null

    override fun createViewHolder(parent: ViewGroup, viewType: Int): RadarViewHolder<*> {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.context)
        }
        // Any type without a branch below reaches the else branch, which throws
        // IllegalArgumentException naming this factory and the rejected view type.
        val viewHolderType: UserListViewHolderType = UserListViewHolderType.findByViewType(viewType)
        return when (viewHolderType) {
            UserListViewHolderType.VIEW_TYPE_USER_LIST -> {
                // attachToRoot is false, so RecyclerView attaches the view itself while the
                // parent's layout params still apply.
                val v = inflater!!.inflate(R.layout.item_radar_list, parent, false)
                RadarListItemViewHolder(v, callback)
            }
            UserListViewHolderType.VIEW_TYPE_GRID_BIG -> {
                val v = inflater!!.inflate(R.layout.item_radar_grid_big, parent, false)
                RadarBigGridViewHolder(v, callback)
            }
            UserListViewHolderType.VIEW_TYPE_GRID_SMALL -> {
                val v = inflater!!.inflate(R.layout.item_radar_grid_small, parent, false)
                RadarSmallGridViewHolder(v, callback)
            }
            UserListViewHolderType.VIEW_TYPE_CALVOTO -> {
                val v = inflater!!.inflate(R.layout.item_calvoto, parent, false)
                PicturesILikedViewHolder(v, callback)
            }
            UserListViewHolderType.VIEW_TYPE_CONTACT -> {
                val v = inflater!!.inflate(R.layout.item_grid_contacts, parent, false)
                GridContactsViewHolder(v, callback)
            }
            UserListViewHolderType.VIEW_TYPE_PLUS_UNLIMITED_RADAR_BANNER -> {
                val v = inflater!!.inflate(R.layout.item_plus_unlimited_banner, parent, false)
                RadarPlusUnlimitedRadarBannerViewHolder(v, callback)
            }
            UserListViewHolderType.VIEW_TYPE_PREVIEW_BANNER -> {
                val v = inflater!!.inflate(R.layout.view_my_account_options, parent, false)
                RadarGridPlusBannerViewHolder(v, callback)
            }
            UserListViewHolderType.VIEW_TYPE_EMPTY -> {
                val v = inflater!!.inflate(R.layout.item_empty, parent, false)
                EmptyUserViewHolder(v)
            }
            UserListViewHolderType.VIEW_TYPE_SKELETON_LIST -> {
                val v = inflater!!.inflate(R.layout.item_radar_list_skeleton_loading, parent, false)
                ListSkeletonViewHolder(v)
            }
            UserListViewHolderType.VIEW_TYPE_SKELETON_GRID -> {
                val v = inflater!!.inflate(R.layout.item_radar_grid_skeleton_loading, parent, false)
                SkeletonViewHolder(v)
            }
            else -> throw IllegalArgumentException(
                RadarViewHolderFactory::class.java.simpleName + ": Illegal value for viewType "
                        + viewType
            )
        }
    }

    /**
     * Releases the inflater along with the context it was taken from.
     */
    override fun dispose() {
        inflater = null
    }
}

/*
 * Builds the view holders for the radar user list. createViewHolder turns an integer view type
 * into a UserListViewHolderType, inflates the layout for that type and wraps it in the matching
 * holder, passing the click callback only to holders that take one. One LayoutInflater is created
 * from the first parent's context and reused until dispose clears it; the next createViewHolder
 * call then builds a new one.
 */
package com.evberio.android.app.talvotia.core.ui.viewholders

import android.view.LayoutInflater
import android.view.ViewGroup
import app.radar.adapter.RadarItemClickListener
import app.radar.adapter.RadarViewHolderFactory
import com.evberio.android.app.R
import radar.ui.RadarContactsViewHolder
import radar.ui.RadarDefaultUserHolder
import radar.ui.RadarGridPlusBannerHolder
import radar.ui.RadarGridUserHolder
import radar.ui.RadarItemViewHolder
import radar.ui.RadarPicturesViewHolder
import radar.ui.RadarPlusUnlimitedBannerHolder
import radar.ui.RadarSkeletonViewHolder
import radar.ui.RadarUserViewHolder

/**
 * An implementation of [RadarViewHolderFactory] which creates a
 * view holder for the views sorted by [UserListViewHolderType]
 */
class UserListViewHolderFactory(private val callback: RadarItemClickListener) : RadarViewHolderFactory {
    /**
     * Null before the first createViewHolder call and again after dispose; every branch below
     * depends on it being set first.
     */
    private var inflater: LayoutInflater? = null

    override fun createViewHolder(parent: ViewGroup, viewType: Int): RadarItemViewHolder<*> {
        // Reuses the cached inflater, so later parents with a different context still inflate
        // through the first parent's context until dispose runs.
        inflater = inflater ?: LayoutInflater.from(parent.context)

        // Ints with no enum entry resolve to VIEW_TYPE_UNKNOWN and reach the else throw. Enum
        // entries without a branch here also throw: for example, 30 maps to VIEW_TYPE_BLOG_POST,
        // which has no case, so it throws IllegalArgumentException.
        return when (UserListViewHolderType.getViewHolderType(viewType)) {
            // Skeleton rows get no callback. The list and grid variants share one holder class and
            // differ only in layout. Every inflate call passes false, so the view is not attached
            // to parent here.
            UserListViewHolderType.VIEW_TYPE_SKELETON_LIST ->
                RadarSkeletonViewHolder(
                    inflater!!.inflate(
                        R.layout.row_out_skeleton_list,
                        parent,
                        false
                    )
                )
            UserListViewHolderType.VIEW_TYPE_SKELETON_GRID ->
                RadarSkeletonViewHolder(
                    inflater!!.inflate(
                        R.layout.row_out_skeleton_grid,
                        parent,
                        false
                    )
                )
            // VIEW_TYPE_USER_LIST and VIEW_TYPE_GRID_SMALL both build RadarGridUserHolder, but
            // each uses its own layout.
            UserListViewHolderType.VIEW_TYPE_USER_LIST -> RadarGridUserHolder(
                inflater!!.inflate(R.layout.layout_radar_user_item_big, parent, false),
                callback
            )
            UserListViewHolderType.VIEW_TYPE_GRID_BIG -> RadarDefaultUserHolder(
                inflater!!.inflate(R.layout.radar_item_layout_big, parent, false),
                callback
            )
            UserListViewHolderType.VIEW_TYPE_GRID_SMALL -> RadarGridUserHolder(
                inflater!!.inflate(R.layout.radar_item_layout_small, parent, false),
                callback
            )
            // The blank placeholder item gets no callback, so it takes no clicks through this
            // factory.
            UserListViewHolderType.VIEW_TYPE_EMPTY -> RadarUserViewHolder(
                inflater!!.inflate(
                    R.layout.radar_item_layout_blank,
                    parent,
                    false
                )
            )
            UserListViewHolderType.VIEW_TYPE_PLUS_UNLIMITED_RADAR_BANNER -> RadarPlusUnlimitedBannerHolder(
                inflater!!.inflate(
                    R.layout.layout_radar_banner_plus_unlimited_radar, parent, false
                ),
                callback
            )
            UserListViewHolderType.VIEW_TYPE_PREVIEW_BANNER -> RadarGridPlusBannerHolder(
                inflater!!.inflate(R.layout.row_plus_promo_banner_view, parent, false),
                callback
            )
            UserListViewHolderType.VIEW_TYPE_CALVOTO -> RadarPicturesViewHolder(
                inflater!!.inflate(R.layout.radar_item_layout_calvoto, parent, false),
                callback
            )
            UserListViewHolderType.VIEW_TYPE_CONTACT -> RadarContactsViewHolder(
                inflater!!.inflate(R.layout.layout_radar_contants_item, parent, false), callback
            )
            else -> throw IllegalArgumentException("${UserListViewHolderFactory::class.java.simpleName}: Illegal value for viewType $viewType")
        }
    }

    /**
     * Releases the inflater so it no longer holds a context. The factory stays usable afterwards.
     */
    override fun dispose() {
        inflater = null
    }
}

/*
 * Builds the holders for a lane's cards from each item's view type, handling grid and list
 * skeletons plus the blog card and rejecting any other type. The inflater is taken from the first
 * parent's context and reused until dispose clears it.
 */
package app.userlist

import android.view.LayoutInflater
import android.view.ViewGroup
import app.radar.adapter.RadarItemClickListener
import app.radar.adapter.RadarViewHolderFactory
import app.userlist.TravelOverviewViewHolder.OverviewCallback
import com.evberio.android.app.R
import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderType
import radar.ui.RadarItemViewHolder
import radar.ui.RadarSkeletonViewHolder
import radar.ui.RadarSkeletonViewHolder2

/**
 * Creates a [RadarItemViewHolder] for viewTypes added to the [UserListAdapter]
 */
class UserListViewHolderFactory(private val callback: RadarItemClickListener) : RadarViewHolderFactory {
    /**
     * Cached on the first createViewHolder call. Later calls reuse it even when a different parent
     * is passed, until dispose sets it back to null.
     */
    private var inflater: LayoutInflater? = null

    override fun createViewHolder(parent: ViewGroup, viewType: Int): RadarItemViewHolder<*> {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.context)
        }

        return when (UserListViewHolderType.fromViewType(viewType)) {
            UserListViewHolderType.VIEW_TYPE_SKELETON_GRID -> RadarSkeletonViewHolder2.create(inflater!!, parent)
            UserListViewHolderType.VIEW_TYPE_SKELETON_LIST -> RadarSkeletonViewHolder.create(inflater!!, parent)
            // Blog cards get an OverviewCallback whose listener is this factory's click listener
            // and whose onLaneTapped ignores taps. Card clicks still reach the listener, while
            // lane taps go nowhere.
            UserListViewHolderType.VIEW_TYPE_SPARTACUS_BLOG -> SpartacusBlogViewHolder(
                inflater!!.inflate(
                    R.layout.viewholder_spartacus_blog,
                    parent,
                    false
                ),
                object : OverviewCallback {
                    override val listener: RadarItemClickListener = callback

                    override fun onLaneTapped(viewType: Int) {
                        // no-op
                    }
                })
            else -> throw IllegalArgumentException(UserListViewHolderFactory::class.java.simpleName + ": Illegal value for viewType " + viewType)
        }
    }

    override fun dispose() {
        inflater = null
    }
}

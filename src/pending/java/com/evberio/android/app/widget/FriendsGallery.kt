package com.evberio.android.app.widget

import decoration.ItemSpacingDecoration
import adapters.UserGridAdapter
import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.profile.viewprofile.ProfileViewActions
import com.evberio.android.app.radar.grid.UserGridAdapterCallback
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarUserItem
import com.evberio.android.app.radar.ui.viewholders.RadarViewHolderFactory
import com.evberio.android.app.utils.DensityUtils

/**
 * Widget to display a list of friends as a grid.
 */
class FriendsGallery @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private val spanCount: Int

    init {
        // The column count comes from resources, so it can differ by configuration.
        spanCount = context.resources.getInteger(R.integer.friends_gallery_columns)
        layoutManager = GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false)
        // Spacing is 1 dp converted to pixels.
        val dimensionPixelSize = DensityUtils.dpToPx(context, 1)
        addItemDecoration(ItemSpacingDecoration(dimensionPixelSize))
    }

    /**
     * Replaces the currently displayed users with the given list
     * @param users list of users to display
     * @param callback callback object to handle click actions
     */
    private fun setAdapterItems(users: List<RadarUserItem>, callback: UserGridAdapterCallback) {
        // Each call builds a new adapter and factory in place of the previous ones.
        val adapter = UserGridAdapter(RadarViewHolderFactory(callback))
        setAdapter(adapter)
        adapter.updateItems(users)
    }

    /**
     * Replaces the currently displayed users with the given list
     * @param users list of users to display
     * @param clickListener listener that handles clicks on the users
     */
    fun setUsers(users: List<RadarUserItem>, clickListener: ProfileViewActions.ProfileViewCallbacks) {
        setAdapterItems(users, UserClickAdapter(clickListener))
    }

    /**
     * Adapter that will handle click actions and redirect them into [ProfileViewActions.ProfileViewCallbacks].
     *
     * @param listener implementation of [ProfileViewActions.ProfileViewCallbacks] that will execute actions.
     */
    class UserClickAdapter(private val listener: ProfileViewActions.ProfileViewCallbacks) : UserGridAdapterCallback {

        /**
         * Items that are not RadarUserItem are ignored. Only action 0 reaches the listener, and
         * all other actions are dropped.
         */
        override fun onUserAction(item: RadarItem, action: Int) {
            if (item !is RadarUserItem) {
                return
            }
            if (action == 0) {
                listener.onProfileClick(item.profile)
            }
        }
    }
}

/*
 * A horizontally scrolling RecyclerView that shows a list of users on the edit-profile screen. The
 * init block installs the layout manager, using spacing read from a dimension resource, and adds a
 * 1 dp item decoration. setFriends builds a new adapter on every call. It wraps the profile
 * callbacks in a click listener that forwards only a user item at position 0.
 */
package com.evberio.android.app.profile.edit.ui

import editprofile.ui.RadarListAdapter
import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.RadarUserItem
import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderFactory
import com.evberio.android.app.travel.travel_overview.ui.HorizontalScrollLayoutManager
import app.profile.stats3.SpacingItemDecoration
import app.radar.adapter.RadarItemClickListener
import app.util.extensions.getResourceFloat
import app.imageformat.AppUtils

class EditProfileFriendsGallery @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Property initializers run before init in declaration order, so this value is ready when the
     * layout manager is built.
     */
    private val itemSpacing =
        context.getResourceFloat(R.dimen.edit_profile_friends_gallery_item_spacing)

    init {
        layoutManager = HorizontalScrollLayoutManager(
            context,
            RecyclerView.HORIZONTAL,
            false,
            itemSpacing,
            1
        )

        addItemDecoration(SpacingItemDecoration(AppUtils.dpToPx(context, 1)))
    }

    /**
     * A new adapter replaces any earlier one on each call, together with its items and listener.
     */
    private fun bindAdapter(list: List<RadarUserItem>, listener: RadarItemClickListener) {
        val adapter = RadarListAdapter(
            UserListViewHolderFactory(listener)
        )
        this.adapter = adapter
        adapter.setItems(list)
    }


    fun setFriends(list: List<RadarUserItem>, listener: ProfileViewAdapter.ProfileCallbacks) {
        bindAdapter(list, object : RadarItemClickListener {
            override fun onRadarItemClick(item: RadarItem, position: Int) {
                // Any clicked item that is not a user item is ignored.
                if (item !is RadarUserItem) return
                // For example, tapping the second entry (position 1) triggers no callback.
                if (position == 0) { /* only handle first entry click */
                    listener.onProfileLoaded(item.user)
                }
            }
        })
    }
}

/*
 * Shows a fixed list of RadarUserItem entries as a vertical grid whose column count comes from
 * R.integer.number_of_columns_small, with a spacing decoration between cells. setItems wraps the
 * ProfileAdapter.Callbacks in a RadarItemClickListener, and setupAdapter builds a RadarListAdapter
 * around a UserListViewHolderFactory carrying that listener before handing it the items.
 */
package com.evberio.android.app.profile.friends_list.ui

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.data.model.RadarUserItem
import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderFactory
import com.evberio.android.app.profile.ui.ProfileAdapter
import app.profile.stats3.SpacingItemDecoration
import app.radar.adapter.RadarItemClickListener
import editprofile.ui.RadarListAdapter
import app.imageformat.AppUtils

class FriendsGallery @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Read once during construction, so resource qualifiers decide the value and it stays fixed
     * for the view's lifetime.
     */
    private val spanCount: Int = context.resources.getInteger(R.integer.number_of_columns_small)

    init {
        layoutManager = GridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false)
        addItemDecoration(SpacingItemDecoration(AppUtils.dpToPx(context, 1)))
    }

    /**
     * Every call installs a new adapter instead of updating the current one, so the previous
     * adapter and its view holders are dropped.
     */
    private fun setupAdapter(items: List<RadarUserItem>, clickListener: RadarItemClickListener) {
        val radarUserListAdapter = RadarListAdapter(UserListViewHolderFactory(clickListener))
        adapter = radarUserListAdapter
        radarUserListAdapter.setItems(items)
    }

    fun setItems(items: List<RadarUserItem>, listener: ProfileAdapter.Callbacks) {
        setupAdapter(items, object : RadarItemClickListener {
            override fun onRadarItemClick(item: RadarItem, position: Int) {
                if (item is RadarUserItem && position == 0) {
                    listener.onProfileClicked((item as RadarUserItem).user)
                }
            }
        })
    }
}

/*
 * Shows one horizontal lane of the discover screen: a title row, a "see all" link, and a
 * horizontal RecyclerView fed by a DiscoverBehaviour. The behaviour provides both the item view
 * holder factory and the data. bind asks it to load items, and the success and failure callbacks
 * either fill the adapter or ask the ViewHolderCallback to drop the row. A scroll listener reports
 * lane scrolls to DiscoverTracker once the user has flung far enough into the list.
 */
package com.evberio.android.app.talvotia.discover.ui.viewholders

import kotlin.math.roundToInt
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evberio.android.app.R
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.home.ui.HomeFragment
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.travel.travel_overview.ui.HorizontalScrollLayoutManager
import com.evberio.android.app.travel.travel_overview.ui.OverviewListItem

import app.discover3.UserListAdapter
import app.discover.horizontal.DiscoverBehaviour
import app.discover.horizontal.HorizontalPicturesILikedBehaviour
import response.ResponseHandler
import radar.ui.RadarItemViewHolder
import app.radar.adapter.RadarItemClickListener
import app.crashlytics.CrashlyticsInterface
import app.travel.lane.DiscoverTracker

/**
 * S is the item type the behaviour delivers, and T is the view holder type its factory creates.
 * Both are fixed for the holder's lifetime because the behaviour is passed in at construction.
 */
class HorizontalItemListViewHolder<S : RadarItem, T : RadarItemViewHolder<RadarItem>>(
    itemView: View,
    itemClickCallback: RadarItemClickListener,
    private val viewHolderCallback: ViewHolderCallback,
    private val headerClickCallback: HeaderClickCallback?,
    private val crashlytics: CrashlyticsInterface,
    private val responseHandler: ResponseHandler,
    val behaviour: DiscoverBehaviour,
    val discoverTracker: DiscoverTracker
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Property initializers run in declaration order, before the init block at the end of the
     * class. That means the adapter already exists when init attaches it to the RecyclerView.
     */
    private val itemFactory: RadarItemViewHolderFactory = behaviour.createViewHolder()
    val adapter = UserListAdapter<S, T>(itemFactory, itemClickCallback)
    /**
     * These lazy lookups are first resolved in init. If the layout lacks list_horizontal, title or
     * see_all, the failure happens at construction time.
     */
    private val recyclerView by lazy { findRecyclerView(itemView) }
    private val titleView by lazy { findTitleView(itemView) }
    private val seeAllView by lazy { findSeeAllView(itemView) }

    /**
     * Set on every bind and read by the asynchronous load callbacks. A late result from an earlier
     * bind therefore acts on whichever row is bound now.
     */
    private var currentItem: OverviewListItem? = null

    fun bind(data: OverviewListItem, reLoad: Boolean) {
        currentItem = data
        titleView.text = data.title
        // A null or blank title hides both the title and "see all". When they are hidden, the
        // see-all listener from the previous bind is left in place.
        if (titleView.text.isNullOrBlank()) {
            titleView.visibility = View.GONE
            seeAllView.visibility = View.GONE
        } else {
            titleView.visibility = View.VISIBLE
            seeAllView.visibility = View.VISIBLE
            seeAllView.setOnClickListener { onSeeAllClicked(data, it) }
        }

        titleView.setOnClickListener { onTitleClicked(data, it) }
        // Without a geoPosition the behaviour keeps whatever position it had before.
        data.geoPosition?.let { geoPosition ->
            behaviour.setPosition(geoPosition)
        }

        // reLoad is passed straight to the behaviour. Results arrive later through onSuccess and
        // onFailure.
        behaviour.loadItems(
            onSuccess = { onSuccess(it) },
            onFailure = ::onFailure,
            reLoad = reLoad
        )

        // Only the pictures-I-liked lane changes its layout. setMargins takes raw pixels, so the
        // 16 here is not scaled for screen density.
        if (behaviour is HorizontalPicturesILikedBehaviour) {
            recyclerView.setPadding(0, 0, 0, 0)
            (recyclerView.layoutParams as ViewGroup.MarginLayoutParams).let {
                it.setMargins(16, 0, 0, 0)
                recyclerView.layoutParams = it
                recyclerView.setBackgroundColor(itemView.context.getColor(R.color.wildSand))
            }
        }
    }

    private fun onSuccess(data: List<S>?) {
        // A null or empty result removes the whole lane instead of showing an empty list.
        if (!data.isNullOrEmpty()) {
            adapter.setItems(data)
        } else {
            currentItem?.let {
                viewHolderCallback.removeItem(it)
            }
        }
    }

    private fun onFailure(throwable: Throwable) {
        // The row is removed only while this holder still has an adapter position. After it is
        // detached, only the error handling below runs.
        if (absoluteAdapterPosition != RecyclerView.NO_POSITION) {
            currentItem?.let { viewHolderCallback.removeItem(it) }
        }
        // Only PrException is sent to Crashlytics. Every failure is still passed to
        // responseHandler with the generic communication error text.
        if (throwable is ApiException.PrException) {
            crashlytics.logException(Throwable("HorizontalItemListViewHolder onFailure error: $throwable", throwable))
        }
        responseHandler.handleError(throwable, R.string.errCommunicating)
    }

    /**
     * "See all" and the title both reset tracking and report the row's viewType, not an adapter
     * index. The blog lane gets a null headerClickCallback, so for it these taps only reset
     * tracking.
     */
    private fun onSeeAllClicked(data: OverviewListItem, view: View) {
        behaviour.resetTracking()
        headerClickCallback?.onHeaderClicked(data.viewType)
    }

    private fun onTitleClicked(data: OverviewListItem, itemView: View) {
        behaviour.resetTracking()
        headerClickCallback?.onHeaderClicked(data.viewType)
    }

    companion object {
        private fun findRecyclerView(view: View): RecyclerView = view.findViewById(R.id.list_horizontal)
        private fun findTitleView(view: View): TextView = view.findViewById(R.id.title)
        private fun findSeeAllView(view: View): TextView = view.findViewById(R.id.see_all)
    }

    /**
     * Tracking fires when a fling starts settling and firstVisible + round(maxDistance × 2) ≥
     * itemCount / 4 (integer division). For example, with maxDistance 1.5, 20 items and first
     * visible 2: 2 + 3 = 5 ≥ 5, so the scroll is tracked. It can fire again on every later fling
     * that meets the condition.
     */
    private class ScrollListener(private val manager: HorizontalScrollLayoutManager, private val holder: HorizontalItemListViewHolder<*, *>): RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_SETTLING && (manager.findFirstVisibleItemPosition() + (holder.behaviour.getMaxDistance() * 2).roundToInt() >= holder.adapter.itemCount / 4)) {
                holder.discoverTracker.trackLaneScroll(holder.behaviour.getLane())
            }
        }
    }

    interface ViewHolderCallback {
        fun removeItem(item: OverviewListItem)
    }

    interface HeaderClickCallback {
        fun onHeaderClicked(position: Int)
    }

    /**
     * The layout manager receives the behaviour's max distance. When the context implements
     * HomeActivityCallback, the lane shares that callback's recycled view pool, so lanes can reuse
     * each other's item views.
     */
    init {
        val layoutManager = HorizontalScrollLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false, behaviour.getMaxDistance())
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(ScrollListener(layoutManager, this))

        if(itemView.context is HomeFragment.HomeActivityCallback) {
            recyclerView.setRecycledViewPool((itemView.context as HomeFragment.HomeActivityCallback).getRecyclerView())
        }
    }
}

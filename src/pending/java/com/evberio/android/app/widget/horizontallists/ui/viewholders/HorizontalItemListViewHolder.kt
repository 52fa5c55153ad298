/*
 * Shows one titled horizontal row of radar items whose contents come from the supplied behaviour
 * and its item source. Construction wires a horizontal layout manager, the adapter, a
 * scroll-tracking listener and, when the host provides one, a shared view pool. Each onBind stores
 * the list item, sets up the title and see-all views, applies any filter and asks the behaviour to
 * load items. The results land in onSuccess or onFailure, which either fill the adapter or ask the
 * parent, through ViewHolderCallback, to reset the stored item.
 */
package com.evberio.android.app.widget.horizontallists.ui.viewholders

import horizontallist.HorizontalBehaviour
import horizontallist.HorizontalItemAdapter

import itemsource.HorizontalItemSource

import responsehandler.ResponseHandler

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evberio.android.app.R
import com.evberio.android.app.home.HomeFragment
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.radar.discover.model.DiscoverTracker
import com.evberio.android.app.radar.discover.model.HorizontalPicturesILikedBehaviour
import com.evberio.android.app.radar.grid.UserGridAdapterCallback
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.ui.viewholders.RadarViewHolder
import com.evberio.android.app.travel.model.HorizontalScrollLayoutManager
import com.evberio.android.app.travel.model.OverviewListItem
import com.evberio.android.app.utils.CrashlyticsInterface

import kotlin.math.roundToInt

class HorizontalItemListViewHolder<S : RadarItem, T : RadarViewHolder<RadarItem>>(
    itemView: View,
    itemClickCallback: UserGridAdapterCallback,
    private val viewHolderCallback: ViewHolderCallback,
    private val clickCallback: ItemClickCallback?,
    private val crashlyticsLogger: CrashlyticsInterface,
    private val responseHandler: ResponseHandler,
    val behaviour: HorizontalBehaviour,
    val discoverTracker: DiscoverTracker
) : RecyclerView.ViewHolder(itemView) {
    private var currentItem: OverviewListItem? = null
    /**
     * Read once at construction, so the adapter and every later bind share this same source.
     */
    private val dataSource: HorizontalItemSource = behaviour.itemSource()

    val adapter: HorizontalItemAdapter<S, T> = HorizontalItemAdapter(dataSource, itemClickCallback)

    fun interface ViewHolderCallback {
        fun onItemReset(item: OverviewListItem)
    }

    fun interface ItemClickCallback {
        fun onItemClick(listType: Int)
    }

    private class ScrollListener<S : RadarItem, T : RadarViewHolder<RadarItem>>(
        private val manager: HorizontalScrollLayoutManager,
        private val holder: HorizontalItemListViewHolder<S, T>
    ) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Fires only while a fling settles. Example: itemsPerPage 2.5 rounds 5.0 to 5; with
            // first visible 10 and 40 items, 10 + 5 = 15 >= 40 / 4 = 10, so it tracks, and it can
            // fire again on each later settle that passes.
            if (newState == RecyclerView.SCROLL_STATE_SETTLING &&
                manager.findFirstVisibleItemPosition() + (holder.behaviour.itemsPerPage() * 2).roundToInt() >=
                holder.adapter.getItemCount() / 4
            ) {
                holder.discoverTracker.trackListScrolled(holder.behaviour.trackingCategory())
            }
        }
    }

    /**
     * These lazy lookups are first touched in init, so the views resolve during construction and
     * stay cached for the holder's life.
     */
    private val recyclerView: RecyclerView by lazy { findRecyclerView(itemView) }

    private val titleView: TextView by lazy { findTitleView(itemView) }

    private val seeAllView: TextView by lazy { findSeeAllView(itemView) }

    init {
        val manager = HorizontalScrollLayoutManager(
            itemView.context,
            LinearLayoutManager.HORIZONTAL,
            false,
            behaviour.itemsPerPage()
        )

        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(ScrollListener(manager, this))

        // Rows share the recycled view pool only when the context implements the home callback;
        // otherwise each RecyclerView keeps its own pool.
        if (itemView.context is HomeFragment.HomeActivityCallback) {
            recyclerView.setRecycledViewPool(
                (itemView.context as HomeFragment.HomeActivityCallback).provideRecycledViewPool()
            )
        }
    }

    fun onBind(listItem: OverviewListItem, needFiltering: Boolean) {
        currentItem = listItem

        titleView.text = listItem.title()
        // The check reads the text back from the view, so an empty or blank title hides both the
        // title and the see-all view.
        val titleText = titleView.text

        if (!titleText.isNullOrBlank()) {
            titleView.visibility = View.VISIBLE
            seeAllView.visibility = View.VISIBLE
            // The listener is only set here; a hidden see-all view keeps whatever listener it had,
            // but a GONE view takes no clicks.
            seeAllView.setOnClickListener { onSeeAllClick(this, listItem, it) }
        } else {
            titleView.visibility = View.GONE
            seeAllView.visibility = View.GONE
        }

        // The title listener is set on every bind, even when the title is hidden.
        titleView.setOnClickListener { onTitleClick(this, listItem, it) }

        // A null filter leaves whatever filter the behaviour already holds.
        listItem.filter()?.let { behaviour.setFilter(it) }

        // The function references let the behaviour report results back to this holder.
        behaviour.loadItems(
            ::onSuccess,
            ::onFailure,
            needFiltering
        )

        // The behaviour is fixed for this holder, so this styling holds for every bind of it.
        // setMargins takes raw pixels, and the cast throws if the parent's params carry no
        // margins.
        if (behaviour is HorizontalPicturesILikedBehaviour) {
            recyclerView.setPadding(0, 0, 0, 0)
            val layoutParams = recyclerView.layoutParams
            val params = layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(16, 0, 0, 0)
            recyclerView.layoutParams = params
            recyclerView.setBackgroundColor(itemView.context.getColor(R.color.white))
        }
    }

    private fun onFailure(e: Throwable) {
        // The reset is skipped once the holder no longer maps to an adapter position.
        if (absoluteAdapterPosition != RecyclerView.NO_POSITION) {
            currentItem?.let { viewHolderCallback.onItemReset(it) }
        }
        // Only PrException is logged, wrapped so the report names this holder; every failure still
        // reaches the response handler.
        if (e is ApiException.PrException) {
            val throwable = Throwable("HorizontalItemListViewHolder onFailure", e)
            crashlyticsLogger.logException(throwable)
        }
        responseHandler.handleError(e, R.string.loadingContentError)
    }

    private fun onSuccess(data: List<S>?) {
        // Null and empty data are treated alike: the row is reset and the adapter keeps its
        // current items.
        if (data.isNullOrEmpty()) {
            currentItem?.let { viewHolderCallback.onItemReset(it) }
        } else {
            adapter.updateItems(data)
        }
    }

    companion object {
        private fun findRecyclerView(view: View): RecyclerView = view.findViewById(R.id.rvUserPreview)
        private fun findTitleView(view: View): TextView = view.findViewById(R.id.tvListTitle)
        private fun findSeeAllView(view: View): TextView = view.findViewById(R.id.tvSeeAll)

        private fun onSeeAllClick(
            viewHolder: HorizontalItemListViewHolder<*, *>,
            listItem: OverviewListItem,
            v: View
        ) {
            viewHolder.behaviour.onSeeAllClicked()
            viewHolder.clickCallback?.onItemClick(listItem.listType())
        }

        /**
         * A title click does exactly what a see-all click does.
         */
        private fun onTitleClick(
            viewHolder: HorizontalItemListViewHolder<*, *>,
            listItem: OverviewListItem,
            v: View
        ) {
            viewHolder.behaviour.onSeeAllClicked()
            viewHolder.clickCallback?.onItemClick(listItem.listType())
        }
    }
}

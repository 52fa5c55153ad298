/*
 * Shows one horizontally scrolling lane of users inside an overview list. Each bind loads the
 * profiles for the item's view type off the main thread. On success it fills the adapter with
 * items built by RadarItemFactory; on an error or an empty page it asks the parent to remove this
 * row. The cursor from the last page is kept so that scroll tracking can report it. Header and
 * title taps go to the overview callback.
 */
package com.evberio.android.app.travel.ui.viewholders.overviewviewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import app.radar.adapter.RadarItemFactory
import app.travel.TravelAnalyticsTracker
import app.travel.overview2.TravelOverviewSource
import app.userlist.UserListAdapter
import app.util.extensions.applySingleSchedulers
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.home.ui.HomeFragment
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderFactory
import com.evberio.android.app.travel.travel_overview.ui.HorizontalScrollLayoutManager
import com.evberio.android.app.travel.travel_overview.ui.OverviewListItem
import com.evberio.android.app.utils.CrashReporter
import databinding.ViewBlogListBinding
import response.ResponseHandler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.math.roundToInt

class HorizontalUserListViewHolder(
    itemView: View,
    viewHolderCallback: OverviewViewHolder.ViewHolderCallback,
    private val repository: TravelOverviewSource,
    private val callback: OverviewViewHolder.OverviewCallback,
    private val radarItemFactory: RadarItemFactory,
    private val compositeDisposable: CompositeDisposable,
    private val crashlyticsInterface: CrashReporter,
    private val travelTracker: TravelAnalyticsTracker,
    private val responseHandler: ResponseHandler
) : OverviewViewHolder(itemView, viewHolderCallback) {

    companion object

    /**
     * Item-level clicks inside the lane go to the radar item callback that the overview callback
     * supplies.
     */
    private val radarViewHolderFactory = UserListViewHolderFactory(callback.getRadarItemCallback())
    val adapter = UserListAdapter(radarViewHolderFactory)
    /**
     * Item gap in pixels, read from a dimension resource; it is used both by the layout manager
     * and by the scroll threshold below.
     */
    private val itemSpacing = itemView.context.resources.getDimension(R.dimen.padding_list_element)
    /**
     * Empty until the first page arrives, so a scroll reported before then sends an empty cursor.
     */
    private var nextCursor = ""
    /**
     * Holds only this holder's current load, so bind can remove it from the composite without
     * touching other subscriptions there.
     */
    private var loadDisposable: Disposable? = null
    private var binding = ViewBlogListBinding.bind(itemView.rootView)

    init {
        val manager = HorizontalScrollLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false, itemSpacing)
        binding.list.layoutManager = manager
        binding.list.adapter = adapter
        binding.list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The check fires only when a fling starts settling. Trace with a spacing of 8.0
                // px and 20 items: the offset is 16 and the threshold is 20 / 4 = 5 in integer
                // division, so a settle from position 0 already reports.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING &&
                    manager.findFirstVisibleItemPosition() + (itemSpacing * 2).roundToInt() >= adapter.itemCount / 4) {
                    travelTracker.trackLaneScrolled(nextCursor)
                }
            }
        })

        // When the context implements the home callback, the list takes the recycled view pool
        // that the callback returns, so item views can be reused by any list that uses the same
        // pool.
        if (itemView.context is HomeFragment.HomeActivityCallback) {
            binding.list.setRecycledViewPool((itemView.context as HomeFragment.HomeActivityCallback).getRecyclerView())
        }
    }

    /**
     * Nothing is released here; bind ends this holder's previous load.
     */
    override fun recycle() {
        // NOOP
    }

    override fun bind(item: OverviewListItem) {
        // Loads off the main thread and delivers on it, because both callbacks touch views and the
        // adapter. This holder's previous load is ended first.
        loadDisposable?.let { compositeDisposable.remove(it) }
        // addTo returns the same Disposable, so the stored handle is the live subscription. The
        // composite is passed in, so whoever clears it also ends this load.
        loadDisposable = repository.loadProfiles(item.viewType)
            .applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { showLoadError(it) },
                onSuccess = { pagedUserList ->
                    // The lane's cursor comes with its page; scroll tracking reports it.
                    nextCursor = pagedUserList.cursors.after.orEmpty()
                    showItems(
                        pagedUserList.items.map {
                            radarItemFactory.createRadarUserItem(it, false)
                        }
                    )
                })
            .addTo(compositeDisposable)

        // The header and the title lead to the same place, keyed by the row's view type.
        binding.header.setOnClickListener { callback.onUserListClicked(item.viewType) }
        binding.title.text = item.title
        binding.title.setOnClickListener { callback.onUserListClicked(item.viewType) }
    }

    private fun showLoadError(e: Throwable) {
        // The failed lane is dropped from the overview whatever the error type.
        viewHolderCallback.removeItem(absoluteAdapterPosition)

        // Only this API error type is sent to crash reporting, wrapped with a message that names
        // the holder. Every error still reaches the response handler with the generic load-error
        // string.
        if (e is ApiException.PrException) {
            crashlyticsInterface.logException(Throwable("HorizontalUserListViewHolder getRomeosOverview onFailure", e))
        }
        responseHandler.handleError(e, R.string.errStartLoad)
    }

    private fun showItems(items: List<RadarItem>) {
        // An empty page removes the row instead of leaving a blank lane; otherwise the adapter's
        // items are replaced by this page.
        if (items.isEmpty()) {
            viewHolderCallback.removeItem(absoluteAdapterPosition)
        } else {
            adapter.setItems(items)
        }
    }

}

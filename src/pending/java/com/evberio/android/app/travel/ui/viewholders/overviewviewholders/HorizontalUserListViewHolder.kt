package com.evberio.android.app.travel.ui.viewholders.overviewviewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.home.HomeFragment
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.radar.model.RadarItem
import com.evberio.android.app.radar.model.RadarItemFactory
import com.evberio.android.app.radar.ui.viewholders.RadarViewHolderFactory
import com.evberio.android.app.travel.model.HorizontalScrollLayoutManager
import com.evberio.android.app.travel.model.OverviewListItem
import com.evberio.android.app.travel.ui.adapter.RadarItemAdapter
import com.evberio.android.app.utils.CrashReporter
import data.BlogRepository
import databinding.ViewBlogListBinding
import extensions.applySchedulers
import extensions.getDimension
import handlers.ResponseHandler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import tracking.TravelTracker
import kotlin.math.roundToInt

/**
 * Shows one overview row as a horizontal strip of users. Its subscriptions go into the shared
 * compositeDisposable, which this holder never clears itself.
 */
class HorizontalUserListViewHolder(
    itemView: View,
    viewHolderCallback: OverviewViewHolder.ViewHolderCallback,
    private val repository: BlogRepository,
    private val callback: OverviewViewHolder.OverviewCallback,
    private val radarItemFactory: RadarItemFactory,
    private val compositeDisposable: CompositeDisposable,
    private val crashlyticsInterface: CrashReporter,
    private val travelTracker: TravelTracker,
    private val responseHandler: ResponseHandler
) : OverviewViewHolder(itemView, viewHolderCallback) {

    companion object

    private val radarViewHolderFactory = RadarViewHolderFactory(callback.getRadarItemCallback())
    val adapter = RadarItemAdapter(radarViewHolderFactory)
    private val itemSpacing = itemView.context.getDimension(R.dimen.padding_list_element)
    /**
     * Replaced from the repository on each bind. The scroll tracker reports the value from the
     * last bind.
     */
    private var nextCursor = ""
    private var binding = ViewBlogListBinding.bind(itemView.rootView)

    init {
        val manager = HorizontalScrollLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false, itemSpacing)
        binding.list.layoutManager = manager
        binding.list.adapter = adapter
        binding.list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Fires only when a fling starts settling, not while dragging or idle. Example:
                // with 40 items and itemSpacing 4, the threshold is 40 / 4 = 10, so it fires once
                // the first visible position reaches 2.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING &&
                    manager.findFirstVisibleItemPosition() + (itemSpacing * 2).roundToInt() >= adapter.itemCount / 4) {
                    travelTracker.trackHorizontalScroll(nextCursor)
                }
            }
        })

        // Shares one view pool across rows when the host activity provides it. Otherwise this list
        // keeps its own pool.
        if (itemView.context is HomeFragment.HomeActivityCallback) {
            binding.list.setRecycledViewPool((itemView.context as HomeFragment.HomeActivityCallback).getSharedRecycledViewPool())
        }
    }

    /**
     * No per-bind cleanup. The load subscription stays in the shared disposable.
     */
    override fun recycle() {
        // NOOP
    }

    override fun bind(item: OverviewListItem) {
        // Read before the load so scroll tracking has this row's cursor even before the items
        // arrive.
        nextCursor = repository.getNextCursor(item.id)

        // Loads off the main thread and delivers on it, because both callbacks touch views and the
        // adapter.
        repository.getUsers(item.id)
            .applySchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { showLoadError(it) },
                onSuccess = { pagedUserList ->
                    showItems(
                        pagedUserList.items.map {
                            radarItemFactory.createRadarItem(it, false)
                        }
                    )
                })
            .addTo(compositeDisposable)

        binding.header.setOnClickListener { callback.onUserListClicked(item.id) }
        binding.title.text = item.title
        binding.title.setOnClickListener { callback.onUserListClicked(item.id) }
    }

    private fun showLoadError(e: Throwable) {
        viewHolderCallback.removeItem(absoluteAdapterPosition)

        // Only PrException is sent to crash reporting, wrapped with a context message. Every error
        // still reaches responseHandler.
        if (e is ApiException.PrException) {
            crashlyticsInterface.logException(Throwable("HorizontalUserListViewHolder getRomeosOverview onFailure", e))
        }
        responseHandler.handleError(e, R.string.errStartLoad)
    }

    private fun showItems(items: List<RadarItem>) {
        // An empty result removes the whole row rather than showing an empty strip.
        if (items.isEmpty()) {
            viewHolderCallback.removeItem(absoluteAdapterPosition)
        } else {
            adapter.setItems(items)
        }
    }

}

/*
 * Shows one horizontally scrolling lane of user cards inside the travel overview list. The init
 * block wires a nested RecyclerView with a spacing-aware layout manager, this lane's
 * UserListAdapter and a scroll listener. It also shares the activity's recycled view pool when the
 * context provides one. Each bind asks the repository for the lane's profiles, maps them through
 * the radar item factory and hands them to the adapter, which starts out showing skeleton
 * placeholders. An empty result or an error removes the lane from the parent adapter through
 * viewHolderCallback. The nested scroll listener reads this holder's spacing, adapter and
 * currentKey to report lane scrolls.
 */
package app.userlist

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ListHeaderBinding
import app.util.extensions.getResourceFloat
import com.evberio.android.app.R
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.home.ui.HomeFragment
import com.evberio.android.app.talvotia.core.data.model.RadarItem
import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderFactory
import com.evberio.android.app.travel.travel_overview.ui.HorizontalScrollLayoutManager
import com.evberio.android.app.travel.travel_overview.ui.OverviewListItem
import kotlin.math.ceil
import app.travel.TravelAnalyticsTracker
import app.travel.overview2.TravelOverviewSource
import app.crashlytics.CrashlyticsInterface
import app.radar.adapter.RadarItemFactory
import app.userlist.TravelOverviewViewHolder.OverviewAdapterCallback
import app.userlist.TravelOverviewViewHolder.OverviewCallback
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import response.ResponseHandler
import app.util.extensions.applySingleSchedulers

class HorizontalUserListViewHolder(
    itemView: View,
    viewHolderCallback: OverviewAdapterCallback,
    private val repository: TravelOverviewSource,
    private val callback: OverviewCallback,
    private val factory: RadarItemFactory,
    private val compositeDisposable: CompositeDisposable,
    private val crashlyticsInterface: CrashlyticsInterface,
    private val travelTracker: TravelAnalyticsTracker,
    private val responseHandler: ResponseHandler
) : TravelOverviewViewHolder(itemView, viewHolderCallback) {
    /**
     * The click listener comes from callback, so every card in this lane reports taps to the same
     * OverviewCallback listener.
     */
    private val viewHolderFactory = UserListViewHolderFactory(callback.listener)
    val userListAdapter = UserListAdapter(viewHolderFactory)
    private val binding: ListHeaderBinding
    private val itemSpacing: Float
    /**
     * Set to the lane's view type name on each bind and passed to the analytics tracker by the
     * scroll listener, so it is empty until the first bind.
     */
    private var currentKey: String = ""
    /**
     * Keeps the latest load's subscription so that the next bind can drop it from
     * compositeDisposable.
     */
    private var loadDisposable: Disposable? = null

    init {
        val resources = itemView.context
        // The spacing feeds both the layout manager's item gaps and the scroll listener's
        // threshold.
        this.itemSpacing = resources.getResourceFloat(R.dimen.default_spacing)
        this.binding = ListHeaderBinding.bind(itemView.rootView)

        val layoutManager = HorizontalScrollLayoutManager(
            itemView.context,
            LinearLayoutManager.HORIZONTAL,
            false,
            this.itemSpacing
        )

        binding.recyclerView.let { uRV ->
            uRV.layoutManager = layoutManager
            uRV.adapter = userListAdapter
            uRV.addOnScrollListener(HorizontalScrollListener(layoutManager, this))
            // When the hosting context implements HomeFragment.HomeActivityCallback, card views
            // are recycled through the pool that getRecyclerView returns, so cards can be reused
            // across every list that uses that pool.
            if (itemView.context is HomeFragment.HomeActivityCallback) {
                uRV.setRecycledViewPool(
                    (itemView.context as HomeFragment.HomeActivityCallback).getRecyclerView()
                )
            }
        }
    }

    override fun bind(item: OverviewListItem) {
        currentKey = repository.viewTypeName(item.viewType)

        // Every bind starts a new load and ends this holder's previous one. The subscription is
        // also held by the shared compositeDisposable (onViewDetached does nothing), so whoever
        // owns that disposable ends it. Results arrive on the main thread.
        loadDisposable?.let { compositeDisposable.remove(it) }
        loadDisposable = repository.loadProfiles(item.viewType)
            .applySingleSchedulers(
                subscribeOn = Schedulers.io(),
                observeOn = AndroidSchedulers.mainThread()
            )
            .subscribeBy(
                onSuccess = { pagedUserList ->
                    val radarItemList = pagedUserList.items.map {
                        factory.createRadarUserItem(it, false)
                    }

                    showLanes(items = radarItemList)
                },
                onError = { error ->
                    handleError(error)
                }
            )
            .addTo(compositeDisposable)

        // Both the title and the subtitle forward taps with this item's view type. The listeners
        // are replaced on every bind, so a recycled holder reports its current lane.
        binding.titleView.setOnClickListener {
            callback.onLaneTapped(item.viewType)
        }

        binding.subtitleView.text = item.title
        binding.subtitleView.setOnClickListener {
            callback.onLaneTapped(item.viewType)
        }
    }

    override fun onViewDetached() {
        // no op
    }

    /**
     * Removes the lane at its current adapter position before reporting. removeItemAt ignores
     * NO_POSITION, so a holder no longer bound to a position removes nothing. Only
     * ApiException.PrException errors are recorded to crash reporting, wrapped with a message.
     * Every error is shown through responseHandler under the alert error title.
     */
    private fun handleError(error: Throwable) {
        viewHolderCallback.removeItemAt(absoluteAdapterPosition)
        if (error is ApiException.PrException) {
            val msg = "HorizontalUserListViewHolder getRomeosOverview onFailure. Error: $error"
            crashlyticsInterface.recordException(Throwable(msg, error))
        }
        responseHandler.showError(error, R.string.alert_error_title)
    }

    /**
     * An empty page removes the whole lane instead of leaving an empty row. Otherwise the
     * placeholders are replaced by the real items.
     */
    private fun showLanes(items: List<RadarItem>) {
        if (items.isEmpty()) {
            viewHolderCallback.removeItemAt(absoluteAdapterPosition)
        } else {
            userListAdapter.setItems(items)
        }
    }

    /**
     * Reports a lane scroll to analytics when a scroll starts settling far enough into the list.
     */
    class HorizontalScrollListener(
            private val manager: HorizontalScrollLayoutManager,
            private val viewHolder: HorizontalUserListViewHolder
    ) : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Worked example with itemSpacing 8.0: fiftyPercent is ceil(16.0) = 16. With 40 items
            // quarterList is 10, so any settling scroll qualifies because 0 + 16 >= 10. With 100
            // items quarterList is 25, so the first visible position must be at least 9.
            val fiftyPercent: Int = ceil(viewHolder.itemSpacing * 2).toInt()
            val quarterList = viewHolder.userListAdapter.itemCount / 4

            // Only the SETTLING state counts, so a drag released without a fling is not reported.
            // Each qualifying settle reports again.
            if (newState == RecyclerView.SCROLL_STATE_SETTLING &&
                (manager.findFirstVisibleItemPosition() + fiftyPercent) >= quarterList
            ) {
                viewHolder.travelTracker.trackLaneScrolled(viewHolder.currentKey)
            }
        }
    }
}

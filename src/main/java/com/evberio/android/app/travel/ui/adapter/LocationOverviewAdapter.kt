/*
 * Shows a travel location overview as a vertical list of lanes and banners. updateLanes refreshes
 * the travelling flag, drops items through three sequence filters (popular lane, arrival info
 * banner, upgrade banner), replaces the backing list and redraws everything. onCreateViewHolder
 * maps each item's view type to a holder, and most user lanes share one horizontal list holder.
 * Holders report back through ViewHolderCallback, which removes items or forwards a refresh
 * request to Callback. compositeDisposable and holderListener must be set before lanes arrive,
 * because updateLanes ignores data while holderListener is null.
 */
package com.evberio.android.app.travel.ui.adapter

import app.account.db.AccountProvider
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.content.UserPreferences
import app.radar.adapter.RadarItemFactory
import app.travel.TravelAnalyticsTracker
import app.travel.overview2.TravelOverviewSource
import com.evberio.android.app.core.remote_config.RemoteConfig
import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderType
import com.evberio.android.app.travel.travel_overview.ui.OverviewListItem
import com.evberio.android.app.travel.ui.viewholders.overviewviewholders.HorizontalUserListViewHolder
import com.evberio.android.app.travel.ui.viewholders.overviewviewholders.LocationOverviewArrivalInfoBanner
import com.evberio.android.app.travel.ui.viewholders.overviewviewholders.LocationOverviewUpgradePlusBanner
import com.evberio.android.app.travel.ui.viewholders.overviewviewholders.OverviewViewHolder
import com.evberio.android.app.travel.ui.viewholders.overviewviewholders.SpartacusBlogListViewHolder
import com.evberio.android.app.utils.CrashReporter
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject
import response.ResponseHandler
import travel.date.formatPeriod
import travel.date.isExpired
import travel.repository.TravelDataSource

/**
 * Acts as both the adapter and the callback handed to every view holder it creates.
 */
class LocationOverviewAdapter @Inject constructor(
    private val travelDataSource: TravelDataSource,
    private val accountProvider: AccountProvider,
    private val radarItemFactory: RadarItemFactory,
    private val repository: TravelOverviewSource,
    private val userPreferences: UserPreferences,
    private val travelTracker: TravelAnalyticsTracker,
    val remoteConfig: RemoteConfig,
    private val crashlytics: CrashReporter,
    private val responseHandler: ResponseHandler
) : RecyclerView.Adapter<OverviewViewHolder>(), OverviewViewHolder.ViewHolderCallback {
    /**
     * Read once at construction and re-read on each updateLanes. A missing current location counts
     * as not travelling.
     */
    private var isTraveling: Boolean = travelDataSource.currentLocation()?.isCurrent ?: false

    // The arrival info banner is only kept for plus users who are travelling and whose travel has not ended yet
    private fun filterArrivalInfoBanner(items: Sequence<OverviewListItem>) = items.filter {
        // A null account makes `== true` false, so the banner is also dropped while no account is
        // loaded.
        it.viewType != UserListViewHolderType.VIEW_TYPE_TRAVEL_ARRIVAL_INFO_BANNER.viewType ||
                (accountProvider.account?.isPlusUser == true &&
                        isTraveling &&
                        hasUpcomingTravel())
    }

    // The upgrade banner is only kept for travelling users without plus
    private fun filterUpgradePlusBanner(items: Sequence<OverviewListItem>) = items.filter {
        // `!= true` is true for a null account, so a user with no loaded account still counts as
        // non-plus here.
        it.viewType != UserListViewHolderType.VIEW_TYPE_TRAVEL_UPGRADE_PLUS_BANNER.viewType ||
                (accountProvider.account?.isPlusUser != true &&
                        isTraveling)
    }

    /**
     * `holderListener!!` throws if no listener has been set, so holders can only be created after
     * setup.
     */
    private fun createHorizontalUserListViewHolder(
        parent: ViewGroup,
        disposables: CompositeDisposable,
        responseHandler: ResponseHandler
    ) = LayoutInflater.from(parent.context).inflate(R.layout.layout_horizontal_user_list_lane, parent, false).let {
        HorizontalUserListViewHolder(
            it, this, repository, holderListener!!, radarItemFactory, disposables, crashlytics, travelTracker, responseHandler
        )
    }

    /**
     * Inflates the same lane layout as the user lists. It uses the compositeDisposable field
     * directly instead of a parameter.
     */
    private fun createSpartacusBlogViewHolder(parent: ViewGroup) =
        LayoutInflater.from(parent.context).inflate(R.layout.layout_horizontal_user_list_lane, parent, false).let {
            SpartacusBlogListViewHolder(
                it, this, repository, holderListener!!, compositeDisposable, crashlytics
            )
        }

    private fun hasUpcomingTravel(): Boolean {
        // A missing location or end date falls back to 0L, which is always before now, so the
        // result is false.
        val endDate = travelDataSource.currentLocation()?.getEndDateTime()?.time ?: 0L

        // An end time equal to the current millisecond still counts as upcoming because the
        // comparison is `>=`.
        return endDate >= System.currentTimeMillis()
    }

    private fun filterPopularIfHidden(items: Sequence<OverviewListItem>) = items.filter {
        // The remote config is queried per item on every updateLanes call, so a changed flag takes
        // effect on the next update.
        it.viewType != UserListViewHolderType.VIEW_TYPE_POPULAR_LANE.viewType || remoteConfig.isShowPopularInTravel()
    }

    override fun removeItemAt(position: Int) {
        // Holders can report NO_POSITION (-1) when they are no longer bound to a position. Passing
        // that to removeAt would throw.
        if (position == RecyclerView.NO_POSITION) return
        lanes.removeAt(position)
        // Removing from lanes before notifying keeps the list and RecyclerView in step for a
        // partial animation.
        notifyItemRemoved(position)
    }

    /**
     * Accessed in onCreateViewHolder for every lane type, so it must be assigned before the first
     * lane is shown.
     */
    lateinit var compositeDisposable: CompositeDisposable

    /**
     * While this is null, updateLanes stores nothing, and so no holder that needs it is ever
     * created.
     */
    var holderListener: OverviewViewHolder.OverviewCallback? = null
    var callback: Callback? = null

    override fun onRequestRefresh() {
        callback?.onRefreshNeeded()
    }

    /**
     * Only updateLanes and removeItemAt change this list, and both notify the adapter afterwards.
     */
    private val lanes = mutableListOf<OverviewListItem>()

    override fun getItemCount() = lanes.size

    /**
     * The item's own view type decides which branch of onCreateViewHolder builds its holder.
     */
    override fun getItemViewType(position: Int) = lanes[position].viewType

    override fun onBindViewHolder(holder: OverviewViewHolder, position: Int) {
        holder.bind(lanes[position])
    }

    /**
     * Any view type not listed throws, so new item types need a branch here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OverviewViewHolder = when (viewType) {
        UserListViewHolderType.VIEW_TYPE_TRAVEL_UPGRADE_PLUS_BANNER.viewType ->
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_location_overview_upgrade_plus_banner, parent, false)
                .let { LocationOverviewUpgradePlusBanner(it, this) }
        UserListViewHolderType.VIEW_TYPE_TRAVEL_ARRIVAL_INFO_BANNER.viewType ->
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_location_overview_arrival_info_banner, parent, false)
                .let {
                    // Computes the expired flag once, when the holder is created. With no current
                    // location the flag is false.
                    LocationOverviewArrivalInfoBanner(
                        it,
                        travelDataSource.currentLocation()?.let { location ->
                            isExpired(
                                location,
                                userPreferences.travelPreferences.displayTimeBeforeStartIsoPeriod,
                                System.currentTimeMillis()
                            )
                        } ?: false,
                        userPreferences.travelPreferences.displayTimeBeforeStartIsoPeriod.formatPeriod(parent.resources),
                        this
                    )
                }
        // All six user-list lane types share one holder type and differ only by the data bound to
        // them.
        UserListViewHolderType.VIEW_TYPE_DISTANCE_LANE.viewType ->
            createHorizontalUserListViewHolder(parent, compositeDisposable, responseHandler)
        UserListViewHolderType.VIEW_TYPE_ONLINE_LANE.viewType   ->
            createHorizontalUserListViewHolder(parent, compositeDisposable, responseHandler)
        UserListViewHolderType.VIEW_TYPE_NEWEST_LANE.viewType   ->
            createHorizontalUserListViewHolder(parent, compositeDisposable, responseHandler)
        UserListViewHolderType.VIEW_TYPE_TRAVELLERS_LANE.viewType   ->
            createHorizontalUserListViewHolder(parent, compositeDisposable, responseHandler)
        UserListViewHolderType.VIEW_TYPE_POPULAR_LANE.viewType   ->
            createHorizontalUserListViewHolder(parent, compositeDisposable, responseHandler)
        UserListViewHolderType.VIEW_TYPE_BED_BREAKFAST.viewType   ->
            createHorizontalUserListViewHolder(parent, compositeDisposable, responseHandler)
        UserListViewHolderType.VIEW_TYPE_SPARTACUS_BLOG_CONTAINER.viewType   ->
            createSpartacusBlogViewHolder(parent)
        else                                         -> throw IllegalArgumentException("$TAG View type not recognized! $viewType")
    }

    override fun onViewDetachedFromWindow(holder: OverviewViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Passes the detach on so each holder can react when it leaves the screen.
        holder.onDetached()
    }

    fun updateLanes(lanes: List<OverviewListItem>) {
        // Updated before the early return, so the flag stays current even when the data is
        // ignored.
        isTraveling = travelDataSource.currentLocation()?.isCurrent ?: false
        if (holderListener == null) return

        this.lanes.clear()
        // The sequence is lazy, so the three filters run per item, in order, only when addAll
        // consumes it.
        this.lanes.addAll(
            lanes.asSequence().run { filterPopularIfHidden(this) }
                    .run { filterArrivalInfoBanner(this) }
                    .run { filterUpgradePlusBanner(this) })
        // Redraws the whole list without diffing, because the filtered result can differ
        // arbitrarily from the old one.
        notifyDataSetChanged()
    }

    companion object {
        /**
         * Used only as a prefix in the unknown view type exception message.
         */
        private val TAG: String = LocationOverviewAdapter::class.java.simpleName
    }

    /**
     * Implemented by the owner of the adapter, which is expected to reload the lanes when a holder
     * calls onRequestRefresh.
     */
    interface Callback {
        fun onRefreshNeeded()
    }
}

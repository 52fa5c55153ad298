/*
 * Turns a list of OverviewListItem lanes into rows of the travel overview screen, choosing each
 * row's holder by the lane's view type. updateLanes filters the incoming lanes by remote config,
 * the account's plus status and the current location's dates. The holders it creates call back
 * through OverviewAdapterCallback to remove themselves or report empty lanes. callback and
 * compositeDisposable must be set before lane or blog rows are created, because those holders
 * receive them at creation, and updateLanes does nothing until callback is set. Lane and blog
 * holders share this one compositeDisposable, so disposing it ends their loads.
 */
package app.userlist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.account.db.AccountProvider
import app.crashlytics.CrashlyticsInterface
import app.radar.adapter.RadarItemFactory
import app.travel.TravelAnalyticsTracker
import app.travel.overview2.TravelOverviewSource
import app.userlist.TravelOverviewViewHolder.OverviewAdapterCallback
import app.userlist.TravelOverviewViewHolder.OverviewCallback
import com.evberio.android.app.R
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.core.remote_config.RemoteConfig
import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderType
import com.evberio.android.app.travel.travel_overview.ui.OverviewListItem
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject
import response.ResponseHandler
import travel.date.formatPeriod
import travel.date.isExpired
import travel.repository.TravelDataSource

/**
 * RecyclerView.Adapter for lists on travel overview screen
 */
class TravelOverviewAdapter @Inject constructor(
    private val travelDataSource: TravelDataSource,
    private val accountProvider: AccountProvider,
    private val radarItemFactory: RadarItemFactory,
    private val repository: TravelOverviewSource,
    private val userPreferences: AppPreferences,
    private val travelTracker: TravelAnalyticsTracker,
    private val remoteConfig: RemoteConfig,
    private val crashlytics: CrashlyticsInterface,
    private val responseHandler: ResponseHandler
) : RecyclerView.Adapter<TravelOverviewViewHolder>(),
    OverviewAdapterCallback {

    /**
     * Lets the host react when the lanes turn out empty; notifyLanesEmpty forwards to it.
     */
    interface LanesListener {
        fun onLanesEmpty()
    }

    /**
     * Must be assigned before the first lane or blog holder is created, since lateinit gives it no
     * default.
     */
    lateinit var compositeDisposable: CompositeDisposable
    var callback: OverviewCallback? = null
    var listener: LanesListener? = null
    private val lanes = mutableListOf<OverviewListItem>()
    /**
     * Holds whether the current location has dates. It is read in init and again on each
     * updateLanes, and both banner filters drop their banners while it is false.
     */
    private var arrivalInfoEnabled = false

    init {
        arrivalInfoEnabled = travelDataSource.currentLocation()?.hasDates() ?: false
    }

    /**
     * All six lane view types build this same holder class and layout. The lane's content is
     * picked later in bind from the item's view type.
     */
    private fun createLaneViewHolder(
        parent: ViewGroup,
        compositeDisposable: CompositeDisposable,
        responseHandler: ResponseHandler
    ): HorizontalUserListViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.viewholder_overview_lane, parent, false)
        return HorizontalUserListViewHolder(
            itemView = itemView,
            viewHolderCallback = this,
            repository = repository,
            callback = callback!!,
            factory = radarItemFactory,
            compositeDisposable = compositeDisposable,
            crashlyticsInterface = crashlytics,
            travelTracker = travelTracker,
            responseHandler = responseHandler
        )
    }

    /**
     * Inflates the same lane layout as the user lanes but wraps it in the blog holder class.
     */
    private fun createBlogViewHolder(parent: ViewGroup): EmptyStateBinding {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.viewholder_overview_lane, parent, false)
        return EmptyStateBinding(
            item = itemView,
            viewHolderCallback = this,
            repository = repository,
            callback = callback!!,
            compositeDisposable = compositeDisposable,
            crashlyticsInterface = crashlytics
        )
    }

    /**
     * Returns true while now is at or before the current location's end time. With no location or
     * no end date the end becomes 0, so the check fails and the arrival banner is dropped.
     */
    private fun isTravelUpcoming(): Boolean {
        val endDateTime = travelDataSource.currentLocation()?.getEndDateTime()?.time ?: 0L
        return System.currentTimeMillis() <= endDateTime
    }

    /**
     * Replaces the adapter items with the given items and calls [RecyclerView.Adapter.notifyDataSetChanged]
     *
     * @param newLanes list of items which will be represented in the adapter
     */
    fun updateLanes(newLanes: List<OverviewListItem>) {
        // This is recomputed before the early return, so the flag stays current even while no
        // callback is set.
        arrivalInfoEnabled = travelDataSource.currentLocation()?.hasDates() ?: false

        if (callback == null) {
            return
        }

        // The sequence filters run lazily, only while addAll iterates, so each filter reads the
        // account, config and travel state at this moment.
        lanes.clear()
        lanes.addAll(
            newLanes.asSequence()
                .applyPopularLaneFilter()
                .applyArrivalBannerFilter()
                .applyUpgradeBannerFilter()
        )

        // Redraws all rows, which rebinds the visible lane holders and so restarts their profile
        // loads.
        this.notifyDataSetChanged()
    }

    /**
     * Holders call this with their own adapter position. NO_POSITION, which a holder has once it
     * is no longer bound, is ignored rather than used as an index.
     */
    override fun removeItemAt(position: Int) {
        if (position == RecyclerView.NO_POSITION) {
            return
        }

        lanes.removeAt(position)
        notifyItemRemoved(position)
    }

    override fun notifyLanesEmpty() {
        listener?.onLanesEmpty()
    }

    override fun getItemCount(): Int {
        return lanes.size
    }

    override fun getItemViewType(position: Int): Int {
        return lanes[position].viewType
    }

    override fun onBindViewHolder(holder: TravelOverviewViewHolder, position: Int) {
        val item = lanes[position]
        holder.bind(item)
    }

    /**
     * Maps each view type to its holder. Any type not listed throws IllegalArgumentException, so
     * lanes passed to updateLanes must use only these types.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TravelOverviewViewHolder {
        return when {
            viewType == UserListViewHolderType.VIEW_TYPE_TRAVEL_UPGRADE_PLUS_BANNER.viewType -> {
                val inflater = LayoutInflater.from(parent.context)
                val itemView = inflater.inflate(R.layout.upgrade_banner, parent, false)

                UpgradeBannerViewHolder(itemView, viewHolderCallback = this)
            }
            viewType == UserListViewHolderType.VIEW_TYPE_TRAVEL_ARRIVAL_INFO_BANNER.viewType -> {
                val inflater = LayoutInflater.from(parent.context)
                val itemView = inflater.inflate(R.layout.arrival_info_banner, parent, false)
                // The banner is built as active when the current location isExpired at the current
                // time in the saved time zone, and as inactive when there is no location. isActive
                // and the period text are fixed when the holder is created, so a reused banner
                // holder keeps them.
                val arrivalInfoActive = travelDataSource.currentLocation()?.let { location ->
                    location.isExpired(
                        userPreferences.travelSettings.timeZoneId,
                        System.currentTimeMillis()
                    )
                } ?: false

                return ArrivalInfoBannerViewHolder(
                    item = itemView,
                    isActive = arrivalInfoActive,
                    travelDisplayPeriod = userPreferences.travelSettings.timeZoneId.formatPeriod(parent.resources),
                    viewHolderCallback = this
                )
            }
            viewType == UserListViewHolderType.VIEW_TYPE_DISTANCE_LANE.viewType -> {
                createLaneViewHolder(parent, compositeDisposable, responseHandler)
            }
            viewType == UserListViewHolderType.VIEW_TYPE_ONLINE_LANE.viewType -> {
                createLaneViewHolder(parent, compositeDisposable, responseHandler)
            }
            viewType == UserListViewHolderType.VIEW_TYPE_NEWEST_LANE.viewType -> {
                createLaneViewHolder(parent, compositeDisposable, responseHandler)
            }
            viewType == UserListViewHolderType.VIEW_TYPE_TRAVELLERS_LANE.viewType -> {
                createLaneViewHolder(parent, compositeDisposable, responseHandler)
            }
            viewType == UserListViewHolderType.VIEW_TYPE_POPULAR_LANE.viewType -> {
                createLaneViewHolder(parent, compositeDisposable, responseHandler)
            }
            viewType == UserListViewHolderType.VIEW_TYPE_BED_BREAKFAST.viewType -> {
                createLaneViewHolder(parent, compositeDisposable, responseHandler)
            }
            viewType == UserListViewHolderType.VIEW_TYPE_SPARTACUS_BLOG_CONTAINER.viewType -> {
                createBlogViewHolder(parent)
            }
            else -> {
                throw IllegalArgumentException("$TAG View type not recognized! $viewType")
            }
        }
    }
    override fun onViewDetachedFromWindow(holder: TravelOverviewViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.onViewDetached()
    }

    /**
     * Keeps the arrival banner only for a plus user while arrivalInfoEnabled is set and the trip
     * is still upcoming. A null account counts as not plus, and all other lanes pass through.
     */
    private fun Sequence<OverviewListItem>.applyArrivalBannerFilter(): Sequence<OverviewListItem> {
        return filter { lane ->
            if (lane.viewType == UserListViewHolderType.VIEW_TYPE_TRAVEL_ARRIVAL_INFO_BANNER.viewType) {
                when {
                    accountProvider.getAccount()?.isPlusUser != true -> false
                    !arrivalInfoEnabled -> false
                    !isTravelUpcoming() -> false
                    else -> true
                }
            } else {
                true
            }
        }
    }

    /**
     * Keeps the upgrade banner only for an account that is not plus (a null account included) and
     * only while arrivalInfoEnabled is set. Since the arrival banner requires plus, at most one of
     * the two banners survives for a given account.
     */
    private fun Sequence<OverviewListItem>.applyUpgradeBannerFilter(): Sequence<OverviewListItem> {
        return filter { lane ->
            if (lane.viewType == UserListViewHolderType.VIEW_TYPE_TRAVEL_UPGRADE_PLUS_BANNER.viewType) {
                when {
                    accountProvider.getAccount()?.isPlusUser == true -> false
                    !arrivalInfoEnabled -> false
                    else -> true
                }
            } else {
                true
            }
        }
    }

    /**
     * Drops the popular lane when remote config turns it off. The config is read once for each
     * popular lane per updateLanes.
     */
    private fun Sequence<OverviewListItem>.applyPopularLaneFilter(): Sequence<OverviewListItem> {
        return filter { lane ->
            if (lane.viewType == UserListViewHolderType.VIEW_TYPE_POPULAR_LANE.viewType) {
                remoteConfig.isShowPopularInTravel()
            } else {
                true
            }
        }
    }

    companion object {
        private val TAG: String = TravelOverviewAdapter::class.java.simpleName
    }
}

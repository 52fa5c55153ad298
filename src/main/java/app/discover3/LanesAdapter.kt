/*
 * Adapter for the outer discover list, with one row per OverviewListItem lane. Holders come from
 * UserListViewHolderFactory, which also receives the click callbacks, the user location and this
 * adapter as ViewHolderCallback, so a lane can ask to be removed through removeItem. LaneStates
 * records per position whether a lane is new, and some holders receive that flag when bound. lanes
 * and laneStates must always change together and keep the same indices.
 */
package app.discover3

import app.account.db.AccountProvider
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.remote_config.RemoteConfig
import com.evberio.android.app.talvotia.discover.ui.viewholders.DiscoverPromoViewHolder
import com.evberio.android.app.talvotia.discover.ui.viewholders.HorizontalItemListViewHolder
import com.evberio.android.app.talvotia.discover.ui.viewholders.UserListViewHolderFactory
import com.evberio.android.app.location.data.model.UserLocation
import com.evberio.android.app.travel.travel_overview.ui.OverviewListItem
import app.crashlytics.CrashlyticsInterface
import app.radar.adapter.RadarItemClickListener
import app.userlist.HorizontalUserListViewHolder
import javax.inject.Inject

class LanesAdapter @Inject constructor(
    private val application: EvbeRioApplication,
    private val remoteConfig: RemoteConfig,
    private val viewHolderFactory: UserListViewHolderFactory,
    private val accountProvider: AccountProvider,
    private val crashReporter: CrashlyticsInterface
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    HorizontalItemListViewHolder.ViewHolderCallback {

    private val lanes = ArrayList<OverviewListItem>()
    /**
     * Stays index-aligned with lanes: rebuilt in setLanes and shrunk at the same index in
     * removeLaneAt.
     */
    private val laneStates = LaneStates()
    /**
     * Main-looper handler that defers lane removals.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        // Without stable ids, rows are identified by position only.
        setHasStableIds(false)
    }

    private fun removeLaneAt(position: Int) {
        lanes.removeAt(position)
        // Removed at the same index, so the flags of the following lanes stay aligned with the
        // lanes.
        laneStates.remove(position)
        try {
            // Both lists have already changed when this runs; a failing notify is logged rather
            // than thrown.
            notifyItemRemoved(position)
        } catch (ex: Exception) {
            crashReporter.logException(ex)
        }
    }

    override fun getItemCount(): Int = lanes.size

    /**
     * The factory builds the holder that matches each lane's own view type.
     */
    override fun getItemViewType(position: Int): Int = lanes[position].viewType

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Read and marked before the bind: a lane that removes itself during its bind (an empty or
        // failed load answered at once) would otherwise leave the mark on the lane that moves up.
        val isNew = laneStates.isNew(position)
        laneStates.markSeen(position)
        // HorizontalUserListViewHolder gets no isNew flag; any other unknown holder type throws.
        when (holder) {
            is HorizontalUserListViewHolder ->
                holder.bind(lanes[position])

            is HorizontalItemListViewHolder<*, *> ->
                holder.bind(lanes[position], isNew)

            is DiscoverPromoViewHolder ->
                holder.bind(lanes[position], isNew)

            else ->
                throw IllegalArgumentException("$tag ViewHolder type not recognized (onBind)! ${holder::class.java.simpleName}")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        viewHolderFactory.onCreateViewHolder(parent, viewType)

    override fun removeItem(overviewListItem: OverviewListItem) {
        // Found by equals; an item that is not in the list is ignored.
        val position = lanes.indexOf(overviewListItem)
        if (position == -1) return
        // The removal is posted to the UI thread so it runs after any layout in progress, and the
        // item is looked up again there; with no current activity nothing is removed.
        application.currentActivity?.let {
            mainHandler.post {
                val current = lanes.indexOf(overviewListItem)
                // setLanes may have replaced the list between posting and running, hence the
                // second lookup.
                if (current != -1) removeLaneAt(current)
            }
        }
    }

    fun refresh() {
        // Releases the factory's resources; the fragment calls this from onDetach.
        viewHolderFactory.dispose()
    }

    fun setCallbacks(headerClickCallback: HorizontalItemListViewHolder.HeaderClickCallback,
                     itemClickCallback: RadarItemClickListener,
                     scrollRecyclerViewVerticallyCallback: (extraScrollIfNeeded: Int) -> Unit) {
        viewHolderFactory.headerClickCallback = headerClickCallback
        viewHolderFactory.itemClickCallback = itemClickCallback
        // Registering the adapter itself is what lets a lane reach removeItem.
        viewHolderFactory.viewHolderCallback = this
        viewHolderFactory.scrollRecyclerViewVerticallyCallback = scrollRecyclerViewVerticallyCallback
    }

    fun setLanes(lanes: List<OverviewListItem>) {
        this.lanes.clear()
        this.lanes.addAll(lanes)
        // Reset after the copy so the states are sized to the new lane count.
        laneStates.reset(this.lanes.size)
        // Every row is rebound after a replacement.
        notifyDataSetChanged()
    }

    fun setUserLocation(userLocation: UserLocation) {
        viewHolderFactory.userLocation = userLocation
    }

    companion object {
        /**
         * Used in the error message for unknown holder types.
         */
        private val tag: String = LanesAdapter::class.java.simpleName
    }
}

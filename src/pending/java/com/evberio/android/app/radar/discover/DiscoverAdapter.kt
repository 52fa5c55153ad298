/*
 * Shows the discover screen as a list of OverviewListItem lanes. Creating view holders and wiring
 * callbacks is delegated to DiscoverAdapterViewHolderFactory. RefreshManager keeps one refresh
 * flag per position, kept in step with itemList through setItems and removals, and the flag is
 * handed to lane holders when they bind. The adapter registers itself as the factory's
 * ViewHolderCallback, so a holder reporting onItemReset makes its item disappear from the list.
 */
package com.evberio.android.app.radar.discover

import accounts.AccountProvider

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.firebase.RemoteConfig
import com.evberio.android.app.location.UserLocation
import com.evberio.android.app.radar.discover.ui.viewholders.PromoContainerViewHolder
import com.evberio.android.app.radar.grid.UserGridAdapterCallback
import com.evberio.android.app.travel.model.OverviewListItem
import com.evberio.android.app.utils.CrashlyticsInterface
import com.evberio.android.app.widget.horizontallists.ui.viewholders.HorizontalItemListViewHolder
import com.evberio.android.app.widget.horizontallists.ui.viewholders.HorizontalItemListViewHolder.ItemClickCallback
import com.evberio.android.app.widget.horizontallists.ui.viewholders.HorizontalItemListViewHolder.ViewHolderCallback

import javax.inject.Inject

import viewholders.OverviewItemViewHolder

class DiscoverAdapter @Inject constructor(
    private val application: EvbeRioApplication,
    private val remoteConfig: RemoteConfig,
    private val viewHolderFactory: DiscoverAdapterViewHolderFactory,
    private val accountProvider: AccountProvider,
    private val crashlyticsInterface: CrashlyticsInterface

) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ViewHolderCallback {
    /**
     * Positions in this list are adapter positions, and refreshManager indexes its flags by the
     * same positions.
     */
    private val itemList: MutableList<OverviewListItem> = ArrayList()
    private val refreshManager = RefreshManager()

    init {
        // Stable ids are not declared, so RecyclerView matches items by position across changes.
        setHasStableIds(false)
    }

    /**
     * The list and the refresh flags are updated before notifying, so counts agree when
     * RecyclerView asks. Any exception from notifyItemRemoved is logged to Crashlytics instead of
     * being thrown.
     */
    private fun removeItemAt(i: Int) {
        itemList.removeAt(i)
        refreshManager.onItemRemoved(i)
        try {
            notifyItemRemoved(i)
        } catch (e: Exception) {
            crashlyticsInterface.logException(e)
        }
    }

    override fun onItemReset(overviewListItem: OverviewListItem) {
        // The item is matched by equals. If it is absent, or no activity is current, nothing is
        // removed. The index is computed here, before the removal is posted to the UI thread.
        val i: Int = itemList.indexOf(overviewListItem)
        if (i != -1) {
            application.currentActivity
                ?.runOnUiThread {
                    removeItemAt(i)
                }
        }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun getItemViewType(i: Int): Int {
        // This type comes back as the i argument of onCreateViewHolder, which lets the factory
        // choose the holder.
        return itemList[i].viewType
    }

    fun clearViewHolders() {
        // Disposes the subscriptions the factory holds for its holders.
        viewHolderFactory.disposeSubscriptions()
    }

    fun setCallbacks(
        headerClickCallback: ItemClickCallback,
        itemClickCallback: UserGridAdapterCallback,
        scrollRecyclerViewVerticallyCallback: (Int) -> Unit
    ) {
        viewHolderFactory.setHeaderClickCallback(headerClickCallback)
        viewHolderFactory.setItemClickCallback(itemClickCallback)
        // The adapter passes itself in, so holders can report resets back through onItemReset.
        viewHolderFactory.setViewHolderCallback(this)
        viewHolderFactory.setScrollRecyclerViewVerticallyCallback(scrollRecyclerViewVerticallyCallback)
    }

    fun setItems(lanes: List<OverviewListItem>) {
        itemList.clear()
        itemList.addAll(lanes)
        // Replacing the list resets the refresh flags to the new size, and notifyDataSetChanged
        // rebinds every position.
        refreshManager.reset(itemList.size)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // Overview items bind without a refresh flag, while lane and promo holders receive the
        // current flag for their position.
        when (holder) {
            is OverviewItemViewHolder -> {
                holder.bindItem(itemList[i])
            }
            is HorizontalItemListViewHolder -> {
                holder.bind(itemList[i], refreshManager.shouldRefresh(i))
            }
            is PromoContainerViewHolder -> {
                holder.bindOverviewItem(itemList[i], refreshManager.shouldRefresh(i))
            }
            else -> {
                // A holder of any other class fails loudly, with TAG and its class name in the
                // message.
                throw IllegalArgumentException(TAG + " ViewHolder type not recognized (onBind)! " + holder.javaClass.simpleName)
            }
        }
        // Once a holder has been given a pending refresh flag, that position is marked as
        // refreshed.
        if (refreshManager.shouldRefresh(i)) refreshManager.setRefreshed(i)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return viewHolderFactory.createViewHolder(parent, i)
    }

    fun setUserLocation(userLocation: UserLocation) {
        // The location is stored on the factory rather than the adapter.
        viewHolderFactory.setUserLocation(userLocation)
    }

    companion object {
        private val TAG = DiscoverAdapter::class.java.simpleName
    }
}

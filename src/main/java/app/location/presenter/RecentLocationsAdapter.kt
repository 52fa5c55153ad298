/*
 * Holds the recent-locations list shown by LocationSelectionFragment. updateRecentLocations puts
 * the active location first, drops later entries whose address string was already seen, and marks
 * only the first item as checked. It then applies the change through a DiffUtil result so that
 * only changed rows rebind. Every row gets a LocationViewHolder wired to the same click callback.
 */
package app.location.presenter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import app.location.calculateDiffWithCallbacks
import com.evberio.android.app.location.data.model.UserLocation

/**
 * Renders recent locations list
 */
internal class RecentLocationsAdapter(
    private val onUserLocationClicked: (UserLocation) -> Unit
) : RecyclerView.Adapter<LocationViewHolder>() {

    /**
     * Replaced rather than mutated on each update, so calculateDiff can compare the previous list
     * with the new one.
     */
    private var items: List<RecentLocationItem> = emptyList()

    class RecentLocationItem(
        val location: UserLocation,
        val isFirst: Boolean
    )

    private fun calculateDiff(
        oldItems: List<RecentLocationItem>,
        newItems: List<RecentLocationItem>
    ): DiffUtil.DiffResult {
        // Two rows are the same item when their locations report the same address. Contents also
        // compare isFirst, so a location moving into or out of first place rebinds with its new
        // check state.
        return oldItems.calculateDiffWithCallbacks(newItems,
            areItemsTheSame = { old, new -> old.location.isSameAddress(new.location) },
            areContentsTheSame = { old, new -> old.isFirst == new.isFirst && old.location == new.location },
            detectMoves = true
        )
    }

    /**
     * Removes duplicate and put latest location as first element
     */
    private fun removeLocation(
        addresses: List<UserLocation>,
        lastLocation: UserLocation
    ): List<UserLocation> {

        // Only the first match is removed. For example, [A, B, C] with lastLocation matching B
        // gives [last, A, C], and with no match it gives [last, A, B, C].
        val index = addresses.indexOfFirst { it.isSameAddress(lastLocation) }
        return if (index == -1) {
            listOf(lastLocation) + addresses
        } else {
            listOf(lastLocation) + addresses.filterIndexed { i, _ -> i != index }
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: LocationViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item.location, item.isFirst)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.radio_item, parent, false)

        return LocationViewHolder(
            itemView,
            onUserLocationClicked
        )
    }

    fun updateRecentLocations(activeLocation: UserLocation, newRecentLocationList: List<UserLocation>) {

        val updatedList = removeLocation(newRecentLocationList, activeLocation)
        // HashSet.add returns false for a repeat, so the filter keeps only the first location per
        // addressString. For example, [X, Y, X2], where X2 shares X's string, becomes [X, Y].
        val uniqueAddresses = HashSet<String>()
        val mappedUnique = updatedList
                .filter { uniqueAddresses.add(it.address.addressString) }
                .mapIndexed { index, location -> RecentLocationItem(location, index == 0) }
        val diff = calculateDiff(items, mappedUnique)
        // items is swapped before dispatching because the dispatched notifications make
        // RecyclerView read getItemCount and bind rows from the new list.
        items = mappedUnique
        diff.dispatchUpdatesTo(this)
    }
}

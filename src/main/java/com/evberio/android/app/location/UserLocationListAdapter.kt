/*
 * Shows the user's recent locations as radio items, with the active location always first and the
 * only one selected. updateLocations builds the new list: promoteLocation moves or inserts the
 * active location at index 0, distinctBy removes later entries with the same address string, and
 * each item is marked selected only at index 0. It then diffs the old and new items, replaces the
 * list and dispatches the changes. Two items count as the same row when isSameAddress matches.
 * Their content matches when the selection and the location are equal.
 */
package com.evberio.android.app.location

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import app.location.presenter.LocationViewHolder
import com.evberio.android.app.location.data.model.UserLocation
import com.evberio.android.app.utils.calculateDiffResult

internal class UserLocationListAdapter(
    private val onUserLocationClicked: (UserLocation) -> Unit
) : RecyclerView.Adapter<LocationViewHolder>() {

    /**
     * Pairs a location with whether its row is drawn selected, so the diff can see a selection
     * change as a content change.
     */
    class LocationItem(private val location: UserLocation, private val selected: Boolean) {
        fun isSelected(): Boolean {
            return selected
        }

        fun getLocation(): UserLocation {
            return location
        }
    }

    private var items: List<LocationItem> = emptyList()

    private fun calculateDiff(oldItems: List<LocationItem>, newItems: List<LocationItem>): DiffUtil.DiffResult = calculateDiffResult(oldItems, newItems,
        isSameItem = { oldItem: LocationItem, newItem: LocationItem ->
            oldItem.getLocation().isSameAddress(newItem.getLocation())
        },
        hasSameContent = { oldItem: LocationItem, newItem: LocationItem ->
            oldItem.isSelected() == newItem.isSelected() && oldItem.getLocation() == newItem.getLocation()
        },
        detectMoves = true
    )

    /**
     * Places active location on top of the list. If it already exists, it gets removed from it's position.
     */
    private fun promoteLocation(list: List<UserLocation>, location: UserLocation): List<UserLocation> {
        // Only the first match is taken out of its place; any later match is left for distinctBy
        // in updateLocations.
        val locationListIndex = list.indexOfFirst { it.isSameAddress(location) }
        if (locationListIndex == -1) {
            return list.toMutableList().apply {
                add(0, location)
            }
        } else {
            // Example: [A, B, C] with active B gives [B, A, C]. With active D, the branch above
            // gives [D, A, B, C].
            return listOf(location) + list.filterIndexed { index: Int, _: UserLocation -> index != locationListIndex }
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: LocationViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item.getLocation(), item.isSelected())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val layoutView = inflater.inflate(R.layout.radio_item, parent, false)
        return LocationViewHolder(layoutView, onUserLocationClicked)
    }

    fun updateLocations(activeLocation: UserLocation, newRecentLocationList: List<UserLocation>) {
        // distinctBy keeps the first of each address string, so the promoted active location at
        // index 0 always survives.
        val recentLocationList = promoteLocation(newRecentLocationList, activeLocation).distinctBy { it.address.addressString }
        val newLocationItems = recentLocationList.mapIndexed { index: Int, location: UserLocation ->
            LocationItem(location, index == 0)
        }
        val diff = calculateDiff(items, newLocationItems)
        // The list must be swapped before dispatching, because the binds triggered by the dispatch
        // read items by position.
        items = newLocationItems
        diff.dispatchUpdatesTo(this)
    }
}

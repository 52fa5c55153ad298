/*
 * Shows place suggestions in a RecyclerView: submitPlaces hands a new list to an AsyncListDiffer,
 * which diffs it against the current list in the background and then updates the rows, and each
 * row's tap is passed on to onItemClicked.
 */
package autocomplete

import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.location.data.model.Place
import diff.itemCallback

class PlacesAdapter(private val onItemClicked: (Place) -> Unit) :
        RecyclerView.Adapter<PlaceViewHolder>() {

    private val differ by lazy {
        AsyncListDiffer(
            this,
            itemCallback<Place>(
                // places are told apart by their coordinates
                key = { place -> "${place.longitude}_${place.latitude}" },
                identity = { place -> place }
            )
        )
    }

    private fun onPlaceClicked(place: Place) {
        onItemClicked(place)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceViewHolder {
        return PlaceViewHolder.inflate(parent)
    }

    override fun onBindViewHolder(holder: PlaceViewHolder, position: Int) {
        holder.bind(differ.currentList[position]) { place -> onPlaceClicked(place) }
    }

    /**
     * Counts the differ's current list, which changes only once a submitted list has been diffed.
     */
    override fun getItemCount() = differ.currentList.size

    fun submitPlaces(newList: List<Place>) {
        differ.submitList(newList)
    }
}

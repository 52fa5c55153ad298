/*
 * Lists place suggestions in a RecyclerView and hands each tapped place to the constructor
 * callback. submitList passes each new list to AsyncListDiffer, which diffs it off the main
 * thread. The item count and binding read the differ's current list, so they match the last
 * applied list.
 */
package com.evberio.android.app.location.geocoder.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.location.geocoder.domain.model.Place
import com.evberio.android.app.utils.equalityItemDiffUtilCallback

class PlaceSuggestionAdapter(private val onItemClicked: (Place) -> Unit) :
    RecyclerView.Adapter<PlaceSuggestionViewHolder>() {

    /**
     * Items are keyed by id and name joined with an underscore, e.g. id 7 and name Home give
     * "7_Home".
     */
    private val differ by lazy {
        AsyncListDiffer<Place>(
            this,
            equalityItemDiffUtilCallback(equalityContentProvider = { it.id + "_" + it.name }, { it }))
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PlaceSuggestionViewHolder = PlaceSuggestionViewHolder.create(parent)

    override fun getItemCount(): Int = differ.currentList.size

    override fun onBindViewHolder(holder: PlaceSuggestionViewHolder, position: Int) {
        val current = differ.currentList[position]
        holder.bind(current, onItemClicked)
    }

    fun submitList(newList: List<Place>) {
        differ.submitList(newList)
    }
}

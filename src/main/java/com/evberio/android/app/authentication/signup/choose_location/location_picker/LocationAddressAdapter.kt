/*
 * Shows location search results in a RecyclerView, with a text row for each address and a label
 * row for the no-address case. ListAdapter diffs every submitted list through
 * LocationAddressDiffCallback. Tapping an address row hands that item to the listener, while the
 * label row has no binding or clicks. View types 1 and 2 tie getItemViewType to
 * onCreateViewHolder, so both must change together.
 */
package com.evberio.android.app.authentication.signup.choose_location.location_picker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import diff.LocationAddressDiffCallback
import app.databinding.LabelRowBinding
import app.databinding.TextRowBinding

class LocationAddressAdapter(
    private val listener: LocationAddressListener
) : ListAdapter<LocationAddressAdapterItem, RecyclerView.ViewHolder>(LocationAddressDiffCallback()) {

    companion object {}

    /**
     * The when covers every case of the sealed class, so adding a new item subclass will not
     * compile until it is handled here.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val location = getItem(position)) {
            is LocationAddressAdapterItem.Address -> 1
            is LocationAddressAdapterItem.NoAddress -> 2
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A NoAddress row only needs the cast. Its label comes from the layout, so nothing is
        // bound.
        when (val location = getItem(position)) {
            is LocationAddressAdapterItem.Address -> (holder as AddressViewHolder).bind(location)
            is LocationAddressAdapterItem.NoAddress -> holder as NoAddressViewHolder
        }
    }

    /**
     * The else branch can be reached only by a type that getItemViewType never returns. error
     * throws IllegalStateException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            1 -> {
                // attachToParent is false because RecyclerView attaches the row itself.
                val binding = TextRowBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                AddressViewHolder(binding)
            }
            2 -> {
                val binding = LabelRowBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                NoAddressViewHolder(binding)
            }
            else -> error("Unknown view type")
        }

    /**
     * Declared inner so it can reach the adapter's listener.
     */
    inner class AddressViewHolder(private val binding: TextRowBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(address: LocationAddressAdapterItem.Address) {
            binding.text.text = address.address
            // The click listener is set again on each bind, so a recycled row reports the item it
            // currently shows.
            binding.root.setOnClickListener { onAddressClicked(address, it) }
        }

        private fun onAddressClicked(address: LocationAddressAdapterItem.Address, view: View) {
            listener.onAddressSelected(address)
        }
    }

    inner class NoAddressViewHolder(binding: LabelRowBinding) :
        RecyclerView.ViewHolder(binding.root)
}

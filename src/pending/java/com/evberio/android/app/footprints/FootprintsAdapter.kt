/*
 * Shows footprints in a RecyclerView list, where each row shows a footprint's text and image and
 * reports clicks to a FootprintReactor. ListAdapter compares each submitted list using the
 * companion callback. onCreateViewHolder inflates the row binding, and onBindViewHolder gives each
 * holder its item plus a click lambda tied to that item.
 */
package com.evberio.android.app.footprints

import H2.FootprintItemBinding
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.utils.glide.GlideImageSource
import com.evberio.android.app.utils.glide.GlideUtils

 class FootprintsAdapter(private val footprintReactor: FootprintReactor) : ListAdapter<Footprint, FootprintsAdapter.FootprintViewHolder>(Companion) {

     // The companion itself serves as the diff callback of the adapter.
     companion object : DiffUtil.ItemCallback<Footprint>() {
		/**
		 * Items match by Footprint's own equality. Contents then compare only the text, so a
		 * change elsewhere, such as the image, does not by itself cause a matching item to be
		 * rebound.
		 */
		override fun areItemsTheSame(oldItem: Footprint, newItem: Footprint): Boolean = oldItem == newItem

		override fun areContentsTheSame(oldItem: Footprint, newItem: Footprint): Boolean = oldItem.text == newItem.text
     }
	
	override fun onBindViewHolder(holder: FootprintViewHolder, position: Int) {
		val footprint = getItem(position)
		// The lambda captures the footprint at this position, so a recycled holder gets a new
		// listener on each bind.
		holder.bind(footprint) {
            footprintReactor.onFootprintSelected(footprint)
        }
    }
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FootprintViewHolder {
		val binding = FootprintItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)

		return FootprintViewHolder(binding)
	}

    class FootprintViewHolder(private val binding: FootprintItemBinding) : RecyclerView.ViewHolder(binding.itemFootprint) {
        fun bind(footprint: Footprint, footprintReactor: () -> Unit) {
            binding.itemFootprintText.text = footprint.text
            binding.itemFootprint.setOnClickListener { footprintReactor.invoke() }
            GlideUtils.load(null, binding.itemFootprintIcon, GlideImageSource.Picture(footprint.image))
		}
	}

    interface FootprintReactor{
        fun onFootprintSelected(footprint: Footprint)
    }
}

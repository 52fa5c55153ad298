/*
 * Shows footprints as rows of an icon and a title and reports a tapped row to a FootprintReactor.
 * As a ListAdapter it takes lists through submitList and uses diffCallback to decide which rows
 * changed. Each bind first sizes the icon from the screen width, then hands the item and a click
 * callback to FootprintViewHolder, which fills the label, click listener and picture.
 */
package com.evberio.android.app.footprints.ui

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PictureType
import app.databinding.ImageTextPairBinding
import com.evberio.android.app.footprints.data.model.FootprintDom
import app.image.PictureLoader

class FootprintsAdapter(
    private val footprintReactor: FootprintReactor,
) : ListAdapter<FootprintDom, FootprintsAdapter.FootprintViewHolder>(diffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FootprintViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ImageTextPairBinding.inflate(inflater, parent, false)
        return FootprintViewHolder(binding)
    }

    override fun onBindViewHolder(holder: FootprintViewHolder, position: Int) {
        val displayMetrics = holder.itemView.resources.displayMetrics
        // Screen width in dp, e.g. 1080 px at density 2.625 gives about 411 dp, which is below 430
        // and picks a 64 dp icon.
        val dpWidth = displayMetrics.widthPixels / displayMetrics.density
        val iconWidth = if (dpWidth < 430) {
            64
        } else {
            80
        }
        // Converts the dp size to pixels, e.g. 64 dp at density 2.625 becomes 168 px after
        // truncation.
        val dpToPixel = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            iconWidth.toFloat(),
            displayMetrics
        ).toInt()
        // Set on every bind because holders are recycled, so every row ends up with the same icon
        // size.
        holder.itemView.findViewById<View>(R.id.icon).updateLayoutParams<ConstraintLayout.LayoutParams> {
            width = dpToPixel
            height = dpToPixel
        }

        val footprintSelected = getItem(position)
        // The lambda captures the item at bind time, so a click reports the footprint this row
        // currently shows.
        holder.bind(footprintSelected) {
            footprintReactor.onFootprintSelected(footprintSelected)
        }
    }

    class FootprintViewHolder(
        private val binding: ImageTextPairBinding,
    ) : RecyclerView.ViewHolder(binding.content) {

        fun bind(footprint: FootprintDom, footprintReactor: () -> Unit) {
            binding.label.text = footprint.title

            // The listener is replaced on each bind, so a recycled row never keeps the previous
            // item's callback.
            binding.content.setOnClickListener { footprintReactor() }
            // The picture is chosen by the footprint id, not by the title.
            PictureLoader.showPicture(
                null,
                binding.icon,
                PictureType.Footprint(footprint.id)
            )
        }
    }

    /**
     * Implemented by the host to receive the footprint whose row was tapped.
     */
    interface FootprintReactor {
        fun onFootprintSelected(footprint: FootprintDom)
    }

    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<FootprintDom>() {
            // Rows match by title alone, so two footprints with equal titles count as the same
            // item, and areContentsTheSame then compares them with equals.
            override fun areItemsTheSame(oldItem: FootprintDom, newItem: FootprintDom) =
                oldItem.title == newItem.title

            override fun areContentsTheSame(oldItem: FootprintDom, newItem: FootprintDom) =
                oldItem == newItem
        }
    }
}

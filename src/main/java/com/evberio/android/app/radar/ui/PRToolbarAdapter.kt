/*
 * Adapts a list of toolbar items into rows for an overflow popup list. Each row gets its title,
 * icon and title colour from its item, and selection marks the text and icon and bolds the title.
 * Rows report the item's own itemId as their id, so the id a click listener receives is that
 * value, not the row position.
 */
package com.evberio.android.app.radar.ui

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.core.content.ContextCompat
import app.databinding.ToolbarOverflowItemBinding
import app.radar.adapter.RadarToolbarItem
import app.util.extensions.setGone
import app.util.extensions.setVisible
import com.evberio.android.app.R

class PRToolbarAdapter(
    private val items: List<RadarToolbarItem>,
    private val inflater: LayoutInflater
) : BaseAdapter() {
    private lateinit var binding: ToolbarOverflowItemBinding
    override fun getView(position: Int, view: View?, viewGroup: ViewGroup?): View {
        // A recycled view is rebound, not inflated again, so it keeps the old row's state until
        // each property below is set anew.
        binding = view?.let { ToolbarOverflowItemBinding.bind(it) }
            ?: ToolbarOverflowItemBinding.inflate(LayoutInflater.from(viewGroup?.context), viewGroup, false)
        val toolbarItem = items[position]
        binding.title.setText(toolbarItem.titleId)
        binding.icon.setImageResource(toolbarItem.iconId)
        // The colour state list is picked per row from isPlusItem, and setSelected below then
        // picks the state within it.
        binding.title.setTextColor(ContextCompat.getColorStateList(inflater.context, if (toolbarItem.isPlusItem) R.color.toolbar_overflow_item_text_plus else R.color.toolbar_overflow_item_text))
        binding.title.setSelected(toolbarItem.isSelected)
        binding.icon.setSelected(toolbarItem.isSelected)
        if (toolbarItem.isSelected) {
            // Both branches are needed because rows are recycled.
            binding.title.setTypeface(binding.title.typeface, Typeface.BOLD)
        } else {
            binding.title.setTypeface(Typeface.create(binding.title.typeface, Typeface.NORMAL))
        }
        // Recycling requires both branches here too, or a reused row would keep the previous row's
        // divider.
        if (toolbarItem.hasDivider) {
            binding.bottomDivider.setVisible()
        } else {
            binding.bottomDivider.setGone()
        }
        return binding.root
    }

    /**
     * Ids come from itemId, so they follow the item rather than its position in the list.
     */
    override fun hasStableIds(): Boolean {
        return true
    }

    override fun getItemId(position: Int): Long {
        return items[position].itemId.toLong()
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getCount(): Int {
        return items.size
    }
}

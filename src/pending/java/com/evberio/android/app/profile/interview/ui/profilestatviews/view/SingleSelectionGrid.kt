/*
 * Shows a two-column grid of a profile item's enum options where one option can be chosen at a
 * time. Options are labelled from their string resources and marked checked if the item already
 * holds them. A leading NO_ENTRY option is kept only when showNoEntryOption is true. The adapter
 * reports ticks and unticks back through the two callbacks, and each accepted change goes to the
 * listener.
 */
package com.evberio.android.app.profile.interview.ui.profilestatviews.view

import android.content.Context
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evberio.android.app.R
import com.evberio.android.app.profile.model.data.ProfileItem
import com.evberio.android.app.profile.model.data.StatType

import profileitem.ProfileItemListener
import selectiongrid.SelectionGridAdapter
import selectiongrid.SelectionItem
import stats.EnumWithValueResource

class SingleSelectionGrid(
    context: Context,
    private val stat: ProfileItem,
    private val listener: ProfileItemListener,
    showNoEntryOption: Boolean = false
) : ConstraintLayout(context), SelectionGridAdapter.ItemClickedListener {

    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view) }
    private val selectableItems = stat.possibleValues.filterIsInstance(EnumWithValueResource::class.java)
        .dropWhile { (it as Enum<*>).name == "NO_ENTRY" && !showNoEntryOption }
    /**
     * The items keep the order of possibleValues, and the list is built on its first use, in init.
     */
    private val sortedList by lazy {
        selectableItems.map {
            SelectionItem(
                it,
                context.getString(it.valueResource),
                stat.values.contains(it)
            )
        }
    }
    private val adapter = SelectionGridAdapter(
        stat = stat,
        statType = StatType.SINGLE_SELECTION_GRID,
        itemClickedListener = this
    )

    init {
        LayoutInflater.from(context).inflate(R.layout.grid_item, this, true)
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        recyclerView.adapter = adapter
        adapter.showItems(sortedList)
    }

    override fun onItemChecked(item: EnumWithValueResource): Boolean {
        // This replaces any earlier choice with a one-element array. The write goes through
        // adapter.stat, which was given this stat at construction.
        adapter.stat.values = arrayOf<Any>(
            item
        )
        listener.onStatChanged(stat)
        return true
    }

    override fun onItemUnchecked(item: EnumWithValueResource): Boolean {
        // The array is cleared only when it holds more than one value. With one value or none,
        // nothing changes and false is returned.
        return if (stat.values.size > 1) {
            stat.values = arrayOf()
            listener.onStatChanged(stat)
            true
        } else {
            false
        }
    }
}

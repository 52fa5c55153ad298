/*
 * Shows a two-column grid of a profile item's enum options and lets the user tick several of them,
 * writing the choice back into the item. Options come from the item's possible values. Each is
 * labelled from its string resource and marked checked when the item already holds it, and the
 * list is sorted by label before it goes to the adapter. The adapter calls back through
 * onItemChecked and onItemUnchecked. These enforce the item's maximum and minimum counts, update
 * the values array on both the item and the adapter, and report each accepted change, or an error
 * message, to the listener.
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

import java.util.Comparator

import profileitem.ProfileItemListener
import selectiongrid.SelectionGridAdapter
import selectiongrid.SelectionItem
import stats.EnumWithValueResource

class MultipleSelectionGrid(
    context: Context,
    val stat: ProfileItem,
    val listener: ProfileItemListener
) : ConstraintLayout(context), SelectionGridAdapter.ItemClickedListener {

    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view) }
    /**
     * Only leading entries named NO_ENTRY are dropped, because dropWhile stops at the first entry
     * with another name.
     */
    private val selectableItems = stat.possibleValues.filterIsInstance(EnumWithValueResource::class.java)
        .dropWhile { (it as Enum<*>).name == "NO_ENTRY" }
    private val items = ArrayList<SelectionItem>(selectableItems.size)
    val adapter = SelectionGridAdapter(
        stat = stat,
        statType = StatType.MULTI_SELECTION_GRID,
        itemClickedListener = this
    )

    init {
        LayoutInflater.from(context).inflate(R.layout.grid_item, this, true)
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        recyclerView.adapter = adapter

        selectableItems.forEach { selectableItem ->
            items.add(
                SelectionItem(
                    selectableItem,
                    context.getString(selectableItem.valueResource),
                    stat.values.contains(selectableItem)
                )
            )
        }

        if (items.size > 1) items.sortWith(LabelComparator())
        adapter.showItems(items)
    }

    override fun onItemChecked(item: EnumWithValueResource): Boolean {
        // A maxSelections of -1 means no upper limit. Example with a limit of 3: with two values
        // stored the tick goes through, while with three stored the limit message is shown and
        // false refuses the tick.
        return if (stat.maxSelections == -1 || stat.values.size != stat.maxSelections) {
            // Ticking a value the item already holds adds nothing, but the item is still reported
            // and true is returned.
            if (!stat.values.contains(item)) {
                stat.values = stat.values + item
                adapter.stat.values = stat.values
            }

            listener.onStatChanged(stat)
            true
        } else {
            val errorMessage = context.getString(R.string.select_items_limit_msg, stat.maxSelections.toString())
            listener.showError(errorMessage)
            false
        }
    }

    /**
     * Example with minSelections 1: one stored value leaves 0 after the planned removal, which is
     * below the minimum, so the untick is refused with an error and false.
     */
    override fun onItemUnchecked(item: EnumWithValueResource): Boolean {
        // size - 1 on next line, because the item is removed on the next statement
        return if (stat.values.size - 1 >= stat.minSelections) {
            stat.values = stat.values
                .filter { it != item }
                .toTypedArray()
            adapter.stat.values = stat.values
            listener.onStatChanged(stat)
            true
        } else {
            val errorMessage = context.getString(R.string.select_items_min_items_msg)
            listener.showError(errorMessage)
            false
        }
    }

    internal class LabelComparator : Comparator<SelectionItem> {
        override fun compare(o1: SelectionItem, o2: SelectionItem): Int {
            // "~" sorts after the labels, so OTHER ends up at the bottom
            val label1 = if ((o1.value as Enum<*>).name == "OTHER") "~" else o1.label
            val label2 = if ((o2.value as Enum<*>).name == "OTHER") "~" else o2.label
            return compareValues(label1, label2)
        }
    }
}

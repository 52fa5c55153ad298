/*
 * Shows a profile stat's enum options as a two-column grid of selectable cells and writes the
 * chosen option back into the stat. Options are filtered, turned into ColumnLayoutModel rows
 * carrying their text and checked state, and handed to StatColumnAdapter. The adapter calls
 * canSelect and canDeselect when a cell is tapped, and each accepted change replaces stat.values
 * and is reported through the StatChangeListener.
 */
package profile.stat

import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.profile.navigation.ProfileStat
import app.profile.stats2.ColumnLayoutModel
import app.profile.stats2.StatColumnAdapter
import app.vellarel.StatChangeListener
import com.evberio.android.app.R
import com.evberio.android.app.profile.data.model.personal_information.EnumWithValueResource
import com.evberio.android.app.profile.ui.StatType

class GridStatView(
    context: Context,
    private val stat: ProfileStat,
    private val statChangeListener: StatChangeListener,
    showNoEntry: Boolean = false
) : ConstraintLayout(context), StatColumnAdapter.SelectionCallbacks {

    /**
     * Resolved lazily because the view exists only after init has inflated the layout, so the
     * first access must come after the inflate call.
     */
    private val recyclerView: RecyclerView by lazy {
        findRecyclerView()
    }

    /**
     * Keeps only options implementing EnumWithValueResource; dropWhile removes NO_ENTRY only from
     * the front of the list and only when showNoEntry is false, so a NO_ENTRY further down stays.
     */
    private val items: List<EnumWithValueResource> = stat.options
        .filterIsInstance<EnumWithValueResource>()
        .dropWhile { (it as Enum<*>).name == "NO_ENTRY" && !showNoEntry }

    private val sortedList: List<ColumnLayoutModel> by lazy {
        buildItems(context)
    }

    private val adapter: StatColumnAdapter = StatColumnAdapter(stat, StatType.SINGLE_SELECTION_GRID, this)

    init {
        LayoutInflater.from(context).inflate(R.layout.profile_stat_grid, this, true)

        recyclerView.apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = this@GridStatView.adapter
        }
        adapter.showItems(sortedList)
    }

    private fun findRecyclerView(): RecyclerView = findViewById(R.id.stat_rv_grid)

    /**
     * Keeps the order of items; an option is marked checked when stat.values currently contains
     * it.
     */
    private fun buildItems(context: Context): List<ColumnLayoutModel> {
        val list = ArrayList<ColumnLayoutModel>(items.size)
        items.forEach { option ->
            val name = context.getString(option.valueResource)
            val isChecked = stat.values.contains(option)
            list.add(
                ColumnLayoutModel(
                    option,
                    name,
                    isChecked
                )
            )
        }

        return list
    }

    override fun canDeselect(item: EnumWithValueResource): Boolean {
        // With zero or one stored value the deselection is refused, so a single choice cannot be
        // cleared from the grid.
        if (stat.values.size <= 1) return false

        // With several values, every value is cleared, not just the tapped item.
        stat.values = emptyArray()
        statChangeListener.onStatChanged(stat)
        return true
    }

    override fun canSelect(item: EnumWithValueResource): Boolean {
        // Always accepts and replaces all values with the tapped item alone, so only one cell
        // stays selected.
        adapter.stat.values = arrayOf(item)
        statChangeListener.onStatChanged(stat)
        return true
    }
}

/*
 * Builds a two-column grid of options for a multi-selection profile stat and keeps the stat's
 * value array in step with the user's picks. On construction it skips NO_ENTRY entries that come
 * before the first kept option, turns each remaining option into a model with its translated label
 * and current selection flag, sorts the models, and hands them to the adapter. The adapter then
 * calls back through canSelect and canDeselect. Each accepted change rewrites stat.values, copies
 * that array onto the adapter's stat and notifies the listener.
 */
package profile.stat

import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import com.evberio.android.app.profile.data.model.personal_information.EnumWithValueResource
import app.profile.navigation.ProfileStat
import app.profile.stats2.ColumnLayoutModel
import app.profile.stats2.StatColumnAdapter
import com.evberio.android.app.profile.ui.StatType
import app.vellarel.StatChangeListener

class GridChoiceView(
    context: Context,
    val stat: ProfileStat,
    val listener: StatChangeListener
) : ConstraintLayout(context), StatColumnAdapter.SelectionCallbacks {

    // filter the items by removing NoEntry option if it's the first to appear
    private val items = stat.options.filterIsInstance<EnumWithValueResource>()
        .fold(ArrayList<EnumWithValueResource>()) { options, optionEnum ->
            when {
                // Once any option has been kept, every later one is kept too, so only NO_ENTRY
                // entries ahead of the first kept option are dropped; for example [NO_ENTRY, A,
                // NO_ENTRY] yields [A, NO_ENTRY].
                options.isNotEmpty() -> options.add(optionEnum)
                (optionEnum as Enum<*>).name != "NO_ENTRY" -> options.add(optionEnum)
            }
            options
        }

    private val gridItems: MutableList<ColumnLayoutModel> = ArrayList(items.size)
    private val recyclerView: RecyclerView by lazy {
        this.findViewById(R.id.stat_recycler_view)
    }
    val adapter = StatColumnAdapter(stat, StatType.MULTI_SELECTION_GRID, this)

    init {
        LayoutInflater.from(context).inflate(R.layout.multi_choice_grid_view, this, true)
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        recyclerView.adapter = adapter

        items.forEach {
            val label = context.getString(it.valueResource)
            // An option starts selected only if an equal entry is already in stat.values.
            val isSelected = stat.values.contains(it)
            gridItems.add(ColumnLayoutModel(it, label, isSelected))
        }

        // sort the grid items by label, with the OTHER option last
        if (gridItems.size > 1) {
            // Sorting a single item is skipped; the comparator below treats OTHER as "~" when
            // comparing labels.
            gridItems.sortWith(SortByLabelComparator())
        }

        adapter.showItems(gridItems)
    }

    override fun canDeselect(item: EnumWithValueResource): Boolean {
        // Refuses when removing one value would drop the count below minValue; for example, with
        // minValue 1 and one selected value, 1 - 1 = 0 < 1, so an error is shown and false keeps
        // the item selected.
        if (stat.values.size - 1 < stat.minValue) {
            listener.showError(context.getString(R.string.info_select_min_one))
            return false
        }
        // Drops every entry equal to the item, and the listener hears about the new array.
        stat.values = stat.values.filter { it != item }.toTypedArray()
        adapter.stat.values = stat.values
        listener.onStatChanged(stat)
        return true
    }

    override fun canSelect(item: EnumWithValueResource): Boolean {
        // A maxValue of -1 means no upper limit; otherwise selection is refused once the count
        // already equals maxValue, e.g. 3 of 3.
        if (stat.maxValue != -1 && stat.values.size == stat.maxValue) {
            listener.showError(context.getString(R.string.info_max_x_reached, stat.maxValue.toString()))
            return false
        }

        // The contains check keeps duplicates out of the array, but the listener is notified
        // either way.
        if (!stat.values.contains(item)) {
            stat.values = stat.values.plus(item)
            adapter.stat.values = stat.values
        }

        listener.onStatChanged(stat)
        return true
    }

    /**
     * Casts both arguments to ColumnLayoutModel, so it can only compare lists of that type.
     */
    class SortByLabelComparator<T> : Comparator<T> {
        override fun compare(a: T, b: T): Int {
            val optionA = a as ColumnLayoutModel
            // "~" sorts above ASCII letters and digits in String order, which places OTHER after
            // labels made of those characters; the comparison is case-sensitive.
            val aLabel = if ((optionA.enum as Enum<*>).name == "OTHER") "~" else optionA.translatedText

            val optionB = b as ColumnLayoutModel
            val bLabel = if ((optionB.enum as Enum<*>).name == "OTHER") "~" else optionB.translatedText

            return compareValues(aLabel, bLabel)
        }
    }
}

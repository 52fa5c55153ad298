/*
 * Shows a list of ColumnLayoutModel options and keeps their isActivated flags in line with the
 * clicks that StatViewHolder reports. Single-selection clicks go to onSingleSelection, which
 * tracks one selectedModel and deactivates the previous one. Multi-selection clicks go to
 * onSelectionChecked or onSelectionToggled. Every change is first checked against
 * SelectionCallbacks. The holder has already flipped the view's activation by then, so a refusal
 * resets the flag and rebinds the row.
 */
package app.profile.stats2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evberio.android.app.R
import app.profile.navigation.ProfileStat
import com.evberio.android.app.profile.data.model.personal_information.EnumWithValueResource
import com.evberio.android.app.profile.ui.StatType

class StatColumnAdapter(
    val stat: ProfileStat,
    private val type: StatType,
    private val listener: SelectionCallbacks
) : RecyclerView.Adapter<StatViewHolder>(), StatViewHolder.ItemListener {
    /**
     * Compared by data-class equality over all three fields, not by identity.
     */
    private var selectedModel: ColumnLayoutModel? = null
    private val items = mutableListOf<ColumnLayoutModel>()

    private fun isSelected(model: ColumnLayoutModel) = model == selectedModel

    /**
     * Clicking the current selection goes through onSelectionToggled. If canDeselect refuses, the
     * flag stays true and the selection is kept; otherwise the flag becomes false and
     * selectedModel is cleared.
     */
    override fun onSingleSelection(columnLayoutModel: ColumnLayoutModel, position: Int) {
        if (isSelected(columnLayoutModel)) {
            onSelectionToggled(columnLayoutModel, position)
            if (!items[position].isActivated) selectedModel = null
            return
        }

        if(!listener.canSelect(columnLayoutModel.enum)) return

        // The new item is activated first; the previous one is then switched off and rebound so
        // that only one row shows as active.
        items.firstOrNull { it == columnLayoutModel }?.isActivated = true

        selectedModel?.also {
            val prevPosition = items.indexOf(it)
            items[prevPosition].isActivated = false
            notifyItemChanged(prevPosition)
        }

        selectedModel = columnLayoutModel
    }

    override fun onSelectionChecked(columnLayoutModel: ColumnLayoutModel, position: Int) {
        // On refusal, notifyItemChanged rebinds the row so the view drops the activation the
        // holder already set.
        if(!listener.canSelect(columnLayoutModel.enum)) {
            items[position].isActivated = false
            notifyItemChanged(position)
        } else {
            items[position].isActivated = true
        }
    }

    override fun onSelectionToggled(columnLayoutModel: ColumnLayoutModel, position: Int) {
        // On refusal, the flag is forced back to true and the row rebound, undoing the holder's
        // visual deselection.
        if(!listener.canDeselect(columnLayoutModel.enum)) {
            items[position].isActivated = true
            notifyItemChanged(position)
        } else {
            items[position].isActivated = false
        }
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: StatViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.text_only, parent, false)
        return StatViewHolder(view, this, type)
    }

    /**
     * Adds to the existing items rather than replacing them. The last activated model in the list
     * order becomes selectedModel.
     */
    fun showItems(sortedItems: List<ColumnLayoutModel>) {
        sortedItems.forEach { model ->
            if (model.isActivated) selectedModel = model
            this.items.add(model)
        }
        notifyDataSetChanged()
    }

    /**
     * Lets the owner veto a selection or deselection for a given enum value.
     */
    interface SelectionCallbacks {
        fun canSelect(value: EnumWithValueResource) : Boolean
        fun canDeselect(value: EnumWithValueResource) : Boolean
    }
}

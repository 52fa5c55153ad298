package app.profile.stats2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.TextOnlyBinding
import com.evberio.android.app.profile.ui.StatType

/**
 * Handles taps for the two grid types only. Any other StatType throws on the first click, not at
 * creation.
 */
class StatViewHolder(
    itemView: View,
    private val listener: ItemListener,
    private val statType: StatType) : RecyclerView.ViewHolder(itemView) {

    private val binding = TextOnlyBinding.bind(itemView.rootView)
    /**
     * Set by bind. A click before binding throws.
     */
    lateinit var item: ColumnLayoutModel

    init {
        itemView.setOnClickListener { handleClick(it) }
    }

    private fun handleClick(view: View) {
        when (statType) {
            StatType.SINGLE_SELECTION_GRID -> {
                // When selecting in SINGLE_SELECTION_GRID, we only count deliberate deselection as deselection.
                // Therefore, the activation state is not changed, yet the listener is called.
                if (view.isActivated != true) {
                    view.isActivated = true
                }

                listener.onSingleSelection(item, absoluteAdapterPosition)
            }

            StatType.MULTI_SELECTION_GRID -> {
                // In MULTI_SELECTION_GRID, the activation state is set independent from the listener
                if (view.isActivated) {
                    view.isActivated = false
                    listener.onSelectionToggled(item, absoluteAdapterPosition)
                } else {
                    view.isActivated = true
                    listener.onSelectionChecked(item, absoluteAdapterPosition)
                }
            }

            else -> throw IllegalArgumentException("Unknown StatType! This ViewHolder does not work with this StatType.")
        }
    }

    fun bind(modelItem: ColumnLayoutModel) {
        item = modelItem
        // In MULTI_SELECTION_GRID, it is needed to consider the activation state.
        // In SINGLE_SELECTION_GRID, only one element will be ever activated since it is required to select another item
        // for one to be deselected.
        itemView.isActivated = item.isActivated
        binding.textView.text = item.translatedText
    }



    interface ItemListener {
        fun onSingleSelection(columnLayoutModel: ColumnLayoutModel, position: Int)
        fun onSelectionChecked(columnLayoutModel: ColumnLayoutModel, position: Int)
        fun onSelectionToggled(columnLayoutModel: ColumnLayoutModel, position: Int)
    }
}

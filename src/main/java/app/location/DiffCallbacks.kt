/*
 * Wraps two lists and two comparison lambdas in a DiffUtil.Callback so a RecyclerView diff needs
 * no callback class. DiffUtil calls the lambdas with the items at the positions it asks about, and
 * it checks contents only for pairs the item lambda matched.
 */
package app.location

import androidx.recyclerview.widget.DiffUtil

/**
 * Diffs this list against [newItems] with the given item and content comparisons.
 */
fun <T> List<T>.calculateDiffWithCallbacks(
    newItems: List<T>,
    areItemsTheSame: (T, T) -> Boolean,
    areContentsTheSame: (T, T) -> Boolean,
    detectMoves: Boolean
): DiffUtil.DiffResult {
    // Captured under its own name so the anonymous callback can index the receiver list.
    val oldItems = this
    return DiffUtil.calculateDiff(object : DiffUtil.Callback() {
        override fun getOldListSize() = oldItems.size

        override fun getNewListSize() = newItems.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            areItemsTheSame(oldItems[oldItemPosition], newItems[newItemPosition])

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            areContentsTheSame(oldItems[oldItemPosition], newItems[newItemPosition])
    }, detectMoves)
}

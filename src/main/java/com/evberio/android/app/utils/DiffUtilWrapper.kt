package com.evberio.android.app.utils

import androidx.recyclerview.widget.DiffUtil

/**
 * Helper to calculate a DiffUtil.DiffResult using a lambda comparator for equality.
 */
internal fun <R, T, S> equalityDiffUtilResult(
    oldList: List<T>,
    newList: List<T>,
    identifier: (item: T) -> R,
    content: (item: T) -> S,
    detectMoves: Boolean
): DiffUtil.DiffResult = calculateDiffResult(
    oldList,
    newList,
    { old, new -> identifier(old) == identifier(new) },
    { old, new -> content(old) == content(new) },
    detectMoves
)

/**
 * Creates an DiffUtil.ItemCallback implementation that chooses the right equality methods for the rows.
 */
internal fun <T : Any, R, S> equalityItemDiffUtilCallback(
    identifier: (item: T) -> R,
    content: (item: T) -> S
) = createItemCallback<T>({ old, new -> identifier(old) == identifier(new) },
    { old, new -> content(old) == content(new) })

/**
 * Calculates a DiffUtil.DiffResult according to a specific diff requirement.
 */
internal fun <T> calculateDiffResult(
    oldList: List<T>,
    newList: List<T>,
    isSameItem: (old: T, new: T) -> Boolean,
    hasSameContent: (old: T, new: T) -> Boolean,
    detectMoves: Boolean
) = DiffUtil.calculateDiff(
    object : DiffUtil.Callback() {
        // Through hashCodeDiffUtilResult, equal hash codes count as the same item and equals
        // decides content, so two items with colliding hashes may be diffed as one changed row.
        override fun getOldListSize() = oldList.size
        override fun getNewListSize() = newList.size

        // Positions index the lists captured here, so those lists must not change while
        // calculateDiff runs. DiffUtil calls areContentsTheSame only for pairs this returns true
        // for.
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            isSameItem(oldList[oldItemPosition], newList[newItemPosition])

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            hasSameContent(oldList[oldItemPosition], newList[newItemPosition])
    },
    detectMoves
)

/**
 * Creates a new DiffUtil.ItemCallback with custom equality check methods.
 */
internal fun <T : Any> createItemCallback(
    isSameItem: (old: T, new: T) -> Boolean,
    hasSameContent: (old: T, new: T) -> Boolean
) = object : DiffUtil.ItemCallback<T>() {
    // Same rule as the list callback: contents are compared only for items already judged the
    // same.
    override fun areItemsTheSame(oldItem: T, newItem: T) = isSameItem(oldItem, newItem)
    override fun areContentsTheSame(oldItem: T, newItem: T) = hasSameContent(oldItem, newItem)
}

/**
 * Helper to calculate a DiffUtil.DiffResult using the hash codes of the list elements.
 */
internal fun <T> hashCodeDiffUtilResult(oldList: List<T>, newList: List<T>) =
    equalityDiffUtilResult(oldList, newList, { it.hashCode() }, { it }, true)

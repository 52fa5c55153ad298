/*
 * Shortcuts that let a view holder read integers, strings and plurals from its item view's
 * resources; getPluralString picks the plural form by quantity and fills it with formatArgs.
 */
package app.util.extensions

import androidx.annotation.IntegerRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.ViewHolder.getIntegerResource(@IntegerRes resId: Int): Int {
    return itemView.resources.getInteger(resId)
}

fun RecyclerView.ViewHolder.getPluralString(
    @PluralsRes resId: Int,
    quantity: Int,
    vararg formatArgs: Any
): String {
    return itemView.resources.getQuantityString(
        resId,
        quantity,
        *formatArgs
    )
}

fun RecyclerView.ViewHolder.getStringResource(@StringRes resId: Int): String {
    return itemView.resources.getString(resId)
}

fun RecyclerView.ViewHolder.getFormattedString(@StringRes resId: Int, vararg formatArgs: Any?): String {
    return itemView.resources.getString(resId, * formatArgs)
}

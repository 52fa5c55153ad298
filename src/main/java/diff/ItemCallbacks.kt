package diff

import androidx.recyclerview.widget.DiffUtil

/**
 * A [DiffUtil.ItemCallback] whose items are the same when their [key]s are equal and have the same
 * contents when their [identity] values are equal.
 */
fun <T : Any> itemCallback(key: (T) -> Any?, identity: (T) -> Any?): DiffUtil.ItemCallback<T> =
    object : DiffUtil.ItemCallback<T>() {
        override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = key(oldItem) == key(newItem)

        override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = identity(oldItem) == identity(newItem)
    }

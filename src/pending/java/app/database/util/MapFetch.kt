/*
 * Runs fetchBlock over a map in batches of at most 999 keys. For example, 2000 keys run as batches
 * of 999, 999 and 2.
 */
package app.database.util

import androidx.collection.ArrayMap

private const val MAX_BIND_PARAMETER_CNT = 999

fun <K, V> fetchInChunks(map: ArrayMap<K, V>, withValues: Boolean, fetchBlock: (ArrayMap<K, V?>) -> Unit) {
    val tmpMap = ArrayMap<K, V?>(MAX_BIND_PARAMETER_CNT)
    var count = 0
    val size = map.size
    for (i in 0 until size) {
        if (withValues) {
            tmpMap.put(map.keyAt(i), map.valueAt(i))
        } else {
            // Without values, keys go in with null, and whatever fetchBlock stores in the batch is
            // copied back into the source map.
            tmpMap.put(map.keyAt(i), null)
        }
        count++
        if (count == MAX_BIND_PARAMETER_CNT) {
            fetchBlock(tmpMap)
            if (!withValues) {
                map.putAll(tmpMap)
            }
            // The same batch map is cleared and reused, so fetchBlock must not keep it.
            tmpMap.clear()
            count = 0
        }
    }
    if (count > 0) {
        fetchBlock(tmpMap)
        if (!withValues) {
            map.putAll(tmpMap)
        }
    }
}

/*
 * Keeps up to a fixed number of reusable instances as a stack. release pushes onto the top of the
 * array, and acquire pops the most recently released instance or returns null when the pool is
 * empty. Slots below poolSize are filled and the slots above it are null.
 */
package app.pool

import app.util.IAE
import app.util.ISE

/**
 * Simple (non-synchronized) pool of objects.
 *
 * @param <T> The pooled type.
 */
internal open class ObjectPool<T : Any>(maxPoolSize: Int) : Pool<T> {

    private val pool: Array<Any?>
    private var poolSize: Int = 0

    init {
        // Rejects a zero or negative size, since the backing array would have no slots.
        if (maxPoolSize <= 0) {
            throw IAE("The max pool size must be > 0")
        }
        pool = arrayOfNulls<Any>(maxPoolSize)
    }

    @Suppress("UNCHECKED_CAST")
    override fun acquire(): T? {
        return if (poolSize > 0) {
            val lastPooledIndex = poolSize - 1
            val instance = pool[lastPooledIndex] as T
            // Clears the slot so the pool holds no reference to an instance it has handed out.
            pool[lastPooledIndex] = null
            poolSize--
            instance
        } else {
            null
        }
    }

    override fun release(instance: T): Boolean {
        // Identity check over the filled slots, so releasing the same object twice throws instead
        // of letting two callers acquire it.
        if (containsInstance(instance)) {
            throw ISE("Already in the pool!")
        }
        return if (poolSize < pool.size) {
            pool[poolSize] = instance
            poolSize++
            true
        } else {
            // When the pool is full the instance is not kept, and the false result tells the
            // caller so.
            false
        }
    }

    private fun containsInstance(instance: T): Boolean {
        val poolSize = poolSize
        for (i in 0..<poolSize) {
            if (pool[i] === instance) {
                return true
            }
        }
        return false
    }
}

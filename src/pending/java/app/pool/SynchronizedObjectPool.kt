/*
 * Makes the pool usable from several threads by running acquire and release under one private
 * lock, so the duplicate check and the push inside release happen as one step.
 */
package app.pool

internal class SynchronizedObjectPool<T : Any>(maxPoolSize: Int) : ObjectPool<T>(maxPoolSize) {
    private val lock = Any()

    override fun acquire(): T? {
        synchronized(lock) {
            return super.acquire()
        }
    }

    override fun release(instance: T): Boolean {
        synchronized(lock) {
            return super.release(instance)
        }
    }
}

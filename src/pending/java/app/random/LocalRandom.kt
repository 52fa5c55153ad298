/*
 * Backs DelegatingRandom with whatever Random threadLocal.get() returns on each call.
 */
package app.random

internal class LocalRandom : DelegatingRandom() {
    private val threadLocal = ThreadRandomHolder()

    override fun getRandom(): java.util.Random {
        return threadLocal.get()
    }
}

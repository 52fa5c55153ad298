/*
 * Serves each random call from the calling thread's ThreadLocalRandom, fetched fresh on every call
 * so no thread uses another's generator. Upper bounds are exclusive: nextInt(1, 4) yields 1, 2 or
 * 3.
 */
package app.random2

import app.random.DelegatingRandom
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

internal class ThreadLocalRandomSource : DelegatingRandom() {
    override fun getRandom(): Random = ThreadLocalRandom.current()
    override fun nextLong(bound: Long): Long = ThreadLocalRandom.current().nextLong(bound)
    override fun nextLong(origin: Long, bound: Long): Long = ThreadLocalRandom.current().nextLong(origin, bound)
    override fun nextDouble(bound: Double): Double = ThreadLocalRandom.current().nextDouble(bound)
    override fun nextInt(from: Int, until: Int): Int = ThreadLocalRandom.current().nextInt(from, until)
}

package app.travel.lane

/**
 * Helper class to track and preserve the tracked unique events.
 */
class EventDeduper {

    /**
     * Keys are kept only in memory for this instance's lifetime. The set is not synchronized, so
     * callers should stay on one thread.
     */
    private val shownKeys: MutableSet<String> = mutableSetOf()

    /**
     * Checks if the event with the provided unique key was already tracked.
     */
    fun wasTracked(uniqueKey: String): Boolean = shownKeys.contains(uniqueKey)

    /**
     * Marks the unique key as already tracked.
     */
    fun markTracked(uniqueKey: String) {
        // Adding a key that is already present changes nothing.
        shownKeys.add(uniqueKey)
    }
}

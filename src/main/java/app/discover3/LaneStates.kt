package app.discover3

/**
 * Per lane position, whether the lane has not been bound yet. A new lane loads its items on its
 * first bind; later binds reuse what was loaded.
 */
class LaneStates {
    private val newStates = ArrayList<Boolean>()

    /** Starts over with [size] lanes, all new. */
    fun reset(size: Int) {
        newStates.clear()
        repeat(size) { newStates.add(true) }
    }

    /** True while the lane at [position] has not been marked seen; false outside the range. */
    fun isNew(position: Int): Boolean = newStates.getOrElse(position) { false }

    fun markSeen(position: Int) {
        if (position in newStates.indices) newStates[position] = false
    }

    /** Drops the lane at [position]; the later lanes move down by one. */
    fun remove(position: Int) {
        if (position in newStates.indices) newStates.removeAt(position)
    }
}

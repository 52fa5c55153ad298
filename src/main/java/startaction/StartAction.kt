package startaction

/**
 * Work run once after app start, when its launch count or initial delay is reached.
 */
interface StartAction {
    val priority: Int
    val initialDelayMillis: Long
    val repeatDelayMillis: Long

    fun run()
}

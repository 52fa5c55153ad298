package app.util.resources

/**
 * What a watched text field reports: every change at once (Immediate), and the text once typing
 * has paused (Debounced).
 */
sealed class TextEvent {
    abstract val text: String

    data class Immediate(override val text: String) : TextEvent()

    data class Debounced(override val text: String) : TextEvent()
}

/*
 * Holds the current input source in Compose state, so readers of source recompose when it changes.
 * setSource drops any source the filter rejects, but the initial source is stored unchecked.
 */
package app.input

import androidx.compose.runtime.mutableStateOf

class InputSourceState(
    initialSource: InputSource,
    private val sourceFilter: (InputSource) -> Boolean
) : InputSourceProvider {
    private val sourceState = mutableStateOf(initialSource)

    override val source: InputSource get() = sourceState.value

    fun setSource(source: InputSource) {
        if (!sourceFilter(source)) return
        sourceState.value = source
    }
}

package textinput

import android.os.Handler
import android.os.Looper
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import app.util.resources.TextEvent

private const val DEFAULT_DEBOUNCE_MS = 500L

/**
 * Reports each text change at once as [TextEvent.Immediate], and the text as
 * [TextEvent.Debounced] once no change came for [DEFAULT_DEBOUNCE_MS].
 */
fun EditText.debounce(onEvent: (TextEvent) -> Unit) = debounceText(DEFAULT_DEBOUNCE_MS, onEvent)

/**
 * As [debounce], with the quiet time given in milliseconds.
 */
fun EditText.debounceText(delayMs: Long, onEvent: (TextEvent) -> Unit) {
    val handler = Handler(Looper.getMainLooper())
    var pending: Runnable? = null
    doAfterTextChanged { editable ->
        val text = editable?.toString().orEmpty()
        onEvent(TextEvent.Immediate(text))
        pending?.let(handler::removeCallbacks)
        pending = Runnable { onEvent(TextEvent.Debounced(text)) }.also { handler.postDelayed(it, delayMs) }
    }
}

/*
 * Wraps an Int as an input kind. Because the constructor is private, only the companion's touch
 * and keyboard values exist, and toString gives each a label.
 */
package app.input

import kotlin.jvm.JvmInline

@JvmInline
value class InputSource private constructor(private val value: Int) {
    override fun toString(): String = when (this) {
        TOUCH -> "Touch"
        KEYBOARD -> "Keyboard"
        else -> "Error"
    }

    companion object {
        private val TOUCH = InputSource(1)
        private val KEYBOARD = InputSource(2)

        fun touch() = TOUCH

        fun keyboard() = KEYBOARD
    }
}

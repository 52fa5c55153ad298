/*
 * Wraps an Int in an inline value class whose companion returns the minimum and maximum values
 * reported by PlatformUIntValues.
 */
package app.unsigned

@JvmInline
value class UIntHelpers(private val value: Int) {
    companion object {
        fun getMinValue(): Int {
            return PlatformUIntValues.getMinValue()
        }

        fun getMaxValue(): Int {
            return PlatformUIntValues.getMaxValue()
        }
    }
}

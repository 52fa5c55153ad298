/*
 * Converts between sp and dp through a table of matching points, using the same interpolation in
 * both directions by swapping which array is the input. Inputs between two table points, or
 * between zero and the first point, are interpolated. Inputs past the last point are scaled by the
 * last point's ratio. The sign of the input carries over to the result.
 */
package app.ui.fontscale

import java.util.Arrays
import kotlin.math.abs
import kotlin.math.sign

class FontScaleConverter(
    private val fromSpValues: FloatArray,
    private val toDpValues: FloatArray
) : FontScaleMapper {

    /**
     * Both arrays must also be sorted ascending, because each lookup runs a binary search over
     * whichever array is the input.
     */
    init {
        require(!(fromSpValues.size != toDpValues.size || fromSpValues.isEmpty())) {
            "Array lengths must match and be nonzero"
        }
    }

    override fun spToDp(sp: Float): Float = interpolate(sp, fromSpValues, toDpValues)

    override fun dpToSp(dp: Float): Float = interpolate(dp, toDpValues, fromSpValues)

    /**
     * Arrays compare by identity, so equality and hashCode use the array contents.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FontScaleConverter) return false
        return fromSpValues.contentEquals(other.fromSpValues) &&
            toDpValues.contentEquals(other.toDpValues)
    }

    override fun hashCode(): Int = 31 * fromSpValues.contentHashCode() + toDpValues.contentHashCode()

    override fun toString(): String =
        "FontScaleConverter{" +
            "fromSpValues=" + Arrays.toString(fromSpValues) +
            ", toDpValues=" + Arrays.toString(toDpValues) +
            "}"

    companion object {
        fun interpolate(x: Float, xa: FloatArray, ya: FloatArray): Float =
            interpolateInternal(x, xa, ya)

        private fun interpolateInternal(x: Float, xa: FloatArray, ya: FloatArray): Float {
            val xAbs = abs(x)
            val signum = sign(x)

            val closestIndex = Arrays.binarySearch(xa, xAbs)

            var result = if (closestIndex >= 0) {
                ya[closestIndex]
            } else {
                // When the value is absent, binarySearch returns -(insertion point) - 1, so this
                // gives the index of the last point below xAbs, or -1 below the first. With points
                // [10, 20] mapped to [15, 30], input 40 gives -3 and then 1, which takes the
                // branch below: 40 * (30 / 20) = 60.
                val lowerPointIndex = -(closestIndex + 1) - 1

                if (lowerPointIndex >= xa.size - 1) {
                    // Beyond the last point: scale linearly by the last ratio
                    if (xa[xa.size - 1] == 0.0f) return 0.0f
                    return x * (ya[xa.size - 1] / xa[xa.size - 1])
                } else {
                    val x0: Float
                    val x1: Float
                    val y0: Float
                    val y1: Float
                    if (lowerPointIndex == -1) {
                        x0 = 0.0f
                        x1 = xa[0]
                        y0 = 0.0f
                        y1 = ya[0]
                    } else {
                        x0 = xa[lowerPointIndex]
                        x1 = xa[lowerPointIndex + 1]
                        y0 = ya[lowerPointIndex]
                        y1 = ya[lowerPointIndex + 1]
                    }
                    FontScaleMath.lerp(y0, y1, x0, x1, xAbs)
                }
            }

            // An input of -20 matches 20 above, maps to 30 and becomes -30 here; the beyond-last
            // branch returns early and keeps the sign through x itself.
            result *= signum

            return result
        }
    }
}

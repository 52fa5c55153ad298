/*
 * Packs width and height as two 32-bit float bit patterns in one Long, with width in the high half
 * and height in the low half, and as an inline class it avoids allocation. A value whose halves
 * are both NaN marks Unspecified. The width, height, minDimension and isEmpty members all reject
 * it, while equals, hashCode and toString accept it.
 */
package geometry

import kotlin.math.min

@JvmInline
value class Size(val packed: Long) {

    val width: Float
        get() {
            if (packed == 0x7fc000007fc00000L) {
                throwIllegalStateException("Size is unspecified")
            }
            return Float.fromBits((packed shr 32).toInt())
        }

    val height: Float
        get() {
            if (packed == 0x7fc000007fc00000L) {
                throwIllegalStateException("Size is unspecified")
            }
            return Float.fromBits((packed and 0xffffffffL).toInt())
        }

    // Smaller of the absolute width and height (sign bits masked off)
    val minDimension: Float
        get() {
            if (packed == 0x7fc000007fc00000L) {
                throwIllegalStateException("Size is unspecified")
            }
            return min(
                Float.fromBits(((packed shr 32) and 0x7fffffffL).toInt()),
                Float.fromBits((packed and 0x7fffffffL).toInt())
            )
        }

    fun isEmpty(): Boolean {
        if (packed == 0x7fc000007fc00000L) {
            throwIllegalStateException("Size is unspecified")
        }
        // Negative dimensions are cleared to zero before testing
        val masked = packed and (((packed and 0x8000000080000000uL.toLong()) ushr 31) * -1).inv()
        // The size counts as empty when either 32-bit half is all zero bits after the masking
        // above.
        return (masked and 0xffffffffL) == 0L || (masked ushr 32) == 0L
    }

    /**
     * Compares raw bits, so widths of 0.0 and -0.0 give unequal sizes, while two Unspecified
     * values compare equal despite holding NaN.
     */
    override fun equals(other: Any?) = other is Size && packed == other.packed

    override fun hashCode() = packed.hashCode()

    override fun toString() = if (packed != 0x7fc000007fc00000L) {
        "Size(" + width.toStringAsFixed(1) + ", " + height.toStringAsFixed(1) + ")"
    } else {
        "Size.Unspecified"
    }

    companion object {
        val Zero = Size(0L)

        // Both dimensions packed as NaN
        val Unspecified = Size(0x7fc000007fc00000L)
    }
}

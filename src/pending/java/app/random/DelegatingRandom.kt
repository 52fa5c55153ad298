/*
 * Adapts a java.util.Random to kotlin.random.Random. Each override fetches the delegate from
 * getRandom at call time and forwards the call to it. Subclasses decide which instance backs each
 * call.
 */
package app.random

internal abstract class DelegatingRandom : kotlin.random.Random() {
    /**
     * This is called on every generated value, so an implementation may return a different
     * instance per call or per thread.
     */
    abstract fun getRandom(): java.util.Random

    public override fun nextInt(): kotlin.Int {
        return getRandom().nextInt()
    }

    public override fun nextInt(bound: kotlin.Int): kotlin.Int {
        return getRandom().nextInt(bound)
    }

    /**
     * The delegate's 32-bit int is narrowed to its top bitCount bits by takeUpperBits.
     */
    public override fun nextBits(bitCount: kotlin.Int): kotlin.Int {
        return takeUpperBits(getRandom().nextInt(), bitCount)
    }

    public override fun nextBoolean(): kotlin.Boolean {
        return getRandom().nextBoolean()
    }

    /**
     * Fills the caller's array in place and returns that same array.
     */
    public override fun nextBytes(array: kotlin.ByteArray): kotlin.ByteArray {
        getRandom().nextBytes(array)
        return array
    }

    public override fun nextDouble(): kotlin.Double {
        return getRandom().nextDouble()
    }

    public override fun nextFloat(): kotlin.Float {
        return getRandom().nextFloat()
    }

    public override fun nextLong(): kotlin.Long {
        return getRandom().nextLong()
    }
}

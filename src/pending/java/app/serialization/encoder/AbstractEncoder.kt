/*
 * Serves as a base encoder whose single encodeValue hook receives every primitive, enum and inline
 * value. Structures are not tracked as separate levels. beginStructure and encodeInline both
 * return this same object, and endStructure does nothing. Nested objects therefore reach the
 * subclass as one flat sequence of encodeValue calls in element order. Each element write first
 * asks shouldEncodeElementDefault, so a subclass can drop elements without overriding every
 * element method.
 */
package app.serialization.encoder

import app.serialization.SerializationStrategy
import app.serialization.descriptors.SerialDescriptor
import app.serialization.internal.NullEncoder

/**
 * An abstract [Encoder] and [CompositeEncoder] that passes every primitive value to [encodeValue].
 * Elements are encoded only where [shouldEncodeElementDefault] returns `true`.
 */
abstract class AbstractEncoder : Encoder, CompositeEncoder {

    /**
     * Decides whether the element at [index] of [descriptor] is encoded; `true` by default.
     */
    open fun shouldEncodeElementDefault(descriptor: SerialDescriptor, index: Int): Boolean = true

    //region Encoder methods
    abstract fun encodeValue(value: Any)

    /**
     * Each primitive is boxed to Any before reaching encodeValue, so a subclass tells the types
     * apart by checking the runtime class of the value.
     */
    override fun encodeBoolean(value: Boolean) {
        encodeValue(value)
    }

    override fun encodeByte(value: Byte) {
        encodeValue(value)
    }

    override fun encodeShort(value: Short) {
        encodeValue(value)
    }

    override fun encodeInt(value: Int) {
        encodeValue(value)
    }

    override fun encodeLong(value: Long) {
        encodeValue(value)
    }

    override fun encodeFloat(value: Float) {
        encodeValue(value)
    }

    override fun encodeDouble(value: Double) {
        encodeValue(value)
    }

    override fun encodeChar(value: Char) {
        encodeValue(value)
    }

    override fun encodeString(value: String) {
        encodeValue(value)
    }

    /**
     * Only the ordinal reaches encodeValue, as an Int: the third constant arrives as 2,
     * indistinguishable from a plain encodeInt(2).
     */
    override fun encodeEnum(enumDescriptor: SerialDescriptor, index: Int) {
        encodeValue(index)
    }

    /**
     * The inline value is written through this same encoder, so it appears exactly as if the
     * unwrapped value had been encoded directly.
     */
    override fun encodeInline(descriptor: SerialDescriptor): Encoder = this

    /**
     * Returning this means no new state is created per structure, and element writes from nested
     * structures reach the same encodeValue.
     */
    override fun beginStructure(descriptor: SerialDescriptor): CompositeEncoder = this
    //endregion

    //region CompositeEncoder methods

    override fun endStructure(descriptor: SerialDescriptor) {
    }

    // Primitives elements
    final override fun encodeBooleanElement(descriptor: SerialDescriptor, index: Int, value: Boolean) {
        // The element methods are final so the shouldEncodeElementDefault check cannot be
        // bypassed; they delegate to the open encodeX methods, which subclasses may still
        // override. A skipped element produces no call at all, so encodeValue sees a gap rather
        // than a placeholder.
        if (shouldEncodeElementDefault(descriptor, index)) {
            encodeBoolean(value)
        }
    }

    final override fun encodeByteElement(descriptor: SerialDescriptor, index: Int, value: Byte) {
        if (shouldEncodeElementDefault(descriptor, index)) {
            encodeByte(value)
        }
    }

    final override fun encodeShortElement(descriptor: SerialDescriptor, index: Int, value: Short) {
        if (shouldEncodeElementDefault(descriptor, index)) {
            encodeShort(value)
        }
    }

    final override fun encodeIntElement(descriptor: SerialDescriptor, index: Int, value: Int) {
        if (shouldEncodeElementDefault(descriptor, index)) {
            encodeInt(value)
        }
    }

    final override fun encodeLongElement(descriptor: SerialDescriptor, index: Int, value: Long) {
        if (shouldEncodeElementDefault(descriptor, index)) {
            encodeLong(value)
        }
    }

    final override fun encodeFloatElement(descriptor: SerialDescriptor, index: Int, value: Float) {
        if (shouldEncodeElementDefault(descriptor, index)) {
            encodeFloat(value)
        }
    }

    final override fun encodeDoubleElement(descriptor: SerialDescriptor, index: Int, value: Double) {
        if (shouldEncodeElementDefault(descriptor, index)) {
            encodeDouble(value)
        }
    }

    final override fun encodeCharElement(descriptor: SerialDescriptor, index: Int, value: Char) {
        if (shouldEncodeElementDefault(descriptor, index)) {
            encodeChar(value)
        }
    }

    final override fun encodeStringElement(descriptor: SerialDescriptor, index: Int, value: String) {
        if (shouldEncodeElementDefault(descriptor, index)) {
            encodeString(value)
        }
    }

    // Inline & compound primitives
    final override fun encodeInlineElement(descriptor: SerialDescriptor, index: Int): Encoder {
        // A skipped inline element gets NullEncoder instead of this, so the caller always receives
        // an encoder to write into. When kept, encodeInline receives the element's descriptor
        // rather than the parent's.
        return if (shouldEncodeElementDefault(descriptor, index)) {
            encodeInline(descriptor.getElementDescriptor(index))
        } else NullEncoder
    }

    /**
     * Unlike the primitive element methods this one is open. By default encodeSerializableValue
     * calls serializer.serialize with this encoder, which feeds the nested value back through the
     * same methods.
     */
    override fun <T> encodeSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        serializer: SerializationStrategy<in T>,
        value: T
    ) {
        if (shouldEncodeElementDefault(descriptor, index)) {
            encodeSerializableValue(serializer, value)
        }
    }
    //endregion
}

package app.serialization.encoder

import app.serialization.SerializationStrategy
import app.serialization.descriptors.SerialDescriptor
import query.Lookup

/**
 * Writes single values. Classes, maps and lists go through the CompositeEncoder returned by
 * beginStructure or beginCollection.
 */
interface Encoder {
    /**
     * The [Lookup] instance associated with this encoder.
     */
    fun getSerializersModule(): Lookup

    /**
     * Encodes boolean value.
     */
    fun encodeBoolean(value: Boolean)

    /**
     * Encodes byte value.
     */
    fun encodeByte(value: Byte)

    /**
     * Encodes short value.
     */
    fun encodeShort(value: Short)

    /**
     * Encodes int value.
     */
    fun encodeInt(value: Int)

    /**
     * Encodes long value.
     */
    fun encodeLong(value: Long)

    /**
     * Encodes float value.
     */
    fun encodeFloat(value: Float)

    /**
     * Encodes double value.
     */
    fun encodeDouble(value: Double)

    /**
     * Encodes char value.
     */
    fun encodeChar(value: Char)

    /**
     * Encodes string value.
     */
    fun encodeString(value: String)

    /**
     * Encodes enum value given by its [index] within [enumDescriptor].
     */
    fun encodeEnum(enumDescriptor: SerialDescriptor, index: Int)

    /**
     * Returns the encoder for an inlined value described by [descriptor].
     */
    fun encodeInline(descriptor: SerialDescriptor): Encoder

    /**
     * Begins structure, which is a collection of named values of different types, e.g. class or map.
     * [descriptor] param defines the serial descriptor of the corresponding type, its elements and
     * annotations.
     *
     * Returned instance of [CompositeEncoder] can be used to encode elements of this structure.
     */
    fun beginStructure(descriptor: SerialDescriptor): CompositeEncoder

    /**
     * Begins collection, which is an ordered homogeneous group of values, e.g. list or array.
     * [collectionSize] defines the number of elements in the collection.
     * By default delegates to [beginStructure].
     */
    fun beginCollection(descriptor: SerialDescriptor, collectionSize: Int): CompositeEncoder {
        // The default ignores collectionSize. An encoder whose output needs the element count up
        // front must override this.
        return beginStructure(descriptor)
    }

    /**
     * Encodes [value] with the given [serializer].
     */
    fun <T> encodeSerializableValue(serializer: SerializationStrategy<in T>, value: T) {
        // The serializer drives encoding and calls back into this encoder's encode methods for
        // each part of value.
        serializer.serialize(this, value)
    }

}

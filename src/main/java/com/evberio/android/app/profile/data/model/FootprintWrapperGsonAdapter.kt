/*
 * Turns footprint JSON into a FootprintWrapper. A number becomes only the received id. An object
 * is parsed into a PRProfileFootprint, and its "received" string is also converted into the id.
 * Writing is a no-op, so serializing a wrapper through this adapter emits nothing.
 */
package com.evberio.android.app.profile.data.model

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException

class FootprintWrapperGsonAdapter : TypeAdapter<FootprintWrapper>() {

    companion object {
        const val KEY_GIVEN = "given"
        const val KEY_RECEIVED = "received"
    }

    @Throws(IOException::class)
    private fun readFootprint(reader: JsonReader): PRProfileFootprint {
        var given: String? = null
        var received: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            when (name) {
                KEY_GIVEN -> given = reader.nextString()
                KEY_RECEIVED -> received = reader.nextString()
                else -> reader.skipValue()
            }
        }
        reader.endObject()

        return PRProfileFootprint(given, received)
    }

    @Throws(IOException::class)
    override fun write(writer: JsonWriter?, wrapper: FootprintWrapper?) {
        // writing is not supported
    }

    @Throws(IOException::class)
    override fun read(reader: JsonReader?): FootprintWrapper? {
        reader?.let {
            when (it.peek()) {
                JsonToken.NUMBER -> {
                    // For example, the JSON 42 yields FootprintWrapper(42, null).
                    return FootprintWrapper(receivedFootprintId = it.nextInt())
                }
                JsonToken.BEGIN_OBJECT -> {
                    readFootprint(it).let { pfp ->
                        return FootprintWrapper(
                                receivedFootprintId = if (pfp.received != null) pfp.received.toInt() else null,
                                footprintObject = pfp)
                    }
                }
                else -> throw IllegalStateException("found unexpected JsonToken '${it.peek().name}' for Footprint")
            }
        }
        // Reached only when the reader itself is null.
        return null
    }


}

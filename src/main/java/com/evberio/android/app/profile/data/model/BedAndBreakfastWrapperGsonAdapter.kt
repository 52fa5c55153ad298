/*
 * Turns a bed-and-breakfast JSON value that arrives either as a bare boolean or as a full object
 * into a BedAndBreakFastWrapper. Gson reaches it through the @JsonAdapter annotation on the
 * wrapper, and write emits nothing.
 */
package com.evberio.android.app.profile.data.model

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class BedAndBreakfastWrapperGsonAdapter : TypeAdapter<BedAndBreakFastWrapper>() {

    /**
     * Keys missing from the object keep these defaults: coordinates 0, an empty name, region -1
     * and inactive. Unknown keys are skipped so the reader stays aligned.
     */
    private fun readBedAndBreakfast(reader: JsonReader): BedBreakfast {
        var latitude = 0f
        var longitude = 0f
        var name = ""
        var regionId = -1
        var isActive = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                // Coordinates are read as double and then narrowed to Float.
                LAT -> latitude = reader.nextDouble().toFloat()
                LONG -> longitude = reader.nextDouble().toFloat()
                NAME -> name = reader.nextString()
                IS_ENABLED -> isActive = reader.nextBoolean()
                REGION_ID -> regionId = reader.nextInt()
                else -> reader.skipValue()
            }
        }
        // Consumes the closing brace so the enclosing reader resumes at the next field.
        reader.endObject()

        return BedBreakfast(latitude, longitude, name, regionId, isActive)
    }

    /**
     * A null reader yields null. An object yields flag true with its parsed details, and a boolean
     * yields that flag with no details. Any other token, including a JSON null, throws
     * IllegalStateException.
     */
    override fun read(reader: JsonReader?) = reader?.let {
        when (reader.peek()) {
            JsonToken.BEGIN_OBJECT -> BedAndBreakFastWrapper(true, readBedAndBreakfast(reader))
            JsonToken.BOOLEAN -> BedAndBreakFastWrapper(reader.nextBoolean(), null)
            else -> error("found unexpected JsonToken '${reader.peek().name}' for BedAndBreakfast")
        }
    }

    override fun write(writer: JsonWriter?, value: BedAndBreakFastWrapper?) {
        // do nothing
        return
    }

    companion object {
        private const val LAT = "lat"
        private const val LONG = "long"
        private const val NAME = "name"
        private const val IS_ENABLED = "is_enabled"
        private const val REGION_ID = "region_id"
    }
}

/*
 * Room type converter that turns a contact's tag list into a JSON string so it fits in a single
 * text column.
 */
package com.evberio.android.app.database.converters

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import json.JsonUtils

class ContactTagConverters {

    @TypeConverter
    fun taglistToJson(tags: List<String>): String {
        val type = object : TypeToken<List<String>>() {}
        return JsonUtils.toJSON(tags, type)
    }

}

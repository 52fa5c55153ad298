/*
 * A Room converter that stores a contact's tag list in one column as a JSON string.
 */
package com.evberio.android.app.contacts.data.contacts.local

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import app.core.support.JsonHelper

class ContactTagConverters {
    @TypeConverter
    fun taglistToJson(tags: List<String>): String {
        // The anonymous subclass keeps the generic List<String> type, which erasure would
        // otherwise hide from Gson.
        val type = object : TypeToken<List<String>>() {}
        return JsonHelper.toJsonWithType(tags, type)
    }
}

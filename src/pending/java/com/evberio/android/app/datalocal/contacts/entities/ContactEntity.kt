/*
 * Room table of contacts with one row per userId, holding a note, known, linked and favorite
 * flags, tags and an optional link status.
 */
package com.evberio.android.app.datalocal.contacts.entities

import androidx.room.Entity
import androidx.room.Index
import androidx.room.TypeConverters
import com.evberio.android.app.content.model.profile.profiledata.LinkStatus
import com.evberio.android.app.database.converters.ContactTagConverters

@Entity(
    tableName = "contacts",
    primaryKeys = ["userId"],
    indices = [Index(value = ["userId"])]
)
/**
 * Registers ContactTagConverters for this entity, so the tags list is written to the table as JSON
 * text.
 */
@TypeConverters(ContactTagConverters::class)
data class ContactEntity(
    val userId: String,
    val contactNote: String,
    val isKnown: Boolean,
    val isLinked: Boolean,
    val isFavorite: Boolean,
    val tags: List<String>,
    val linkStatus: LinkStatus?
)

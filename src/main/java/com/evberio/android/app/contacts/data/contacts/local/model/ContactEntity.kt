/*
 * A Room row in user_contacts, keyed by userId. The tags list cannot be stored directly, so it
 * goes through a type converter such as ContactTagConverters.
 */
package com.evberio.android.app.contacts.data.contacts.local.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.evberio.android.app.contacts.data.contacts.remote.model.LinkStatus

@Entity(tableName = "user_contacts")
data class ContactEntity(
    @PrimaryKey val userId: String,
    val contactNote: String,
    val isKnown: Boolean,
    val isLinked: Boolean,
    val isFavorite: Boolean,
    val tags: List<String>,
    val linkStatus: LinkStatus?
)

/*
 * Room row for a location attached to a message, held in location_attachments and tied to the
 * message's message_id by a deferred foreign key that is checked at commit and deletes or updates
 * the row along with its message.
 */
package com.evberio.erotes.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * Represents a location attached to a message in the database.
 */
@Entity(tableName = "location_attachments", foreignKeys = [
    ForeignKey(
            entity = MessageEntity::class,
            parentColumns = arrayOf("message_id"),
            childColumns = arrayOf("message_id"),
            deferred = true,
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE
    )])
/**
 * Latitude and longitude are stored as Float columns that default to 0, and isSensor is stored in
 * the is_sensor_location column.
 */
data class LocationAttachmentEntity (
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "loc_id")
    override var attachmentId: Long = 0L,
    @ColumnInfo(name = "message_id", index = true)
    override var messageId: String = "",
    @ColumnInfo(name = "lat")
    var lat: Float = 0f,
    @ColumnInfo(name = "lon")
    var lon: Float = 0f,
    @ColumnInfo(name = "is_sensor_location")
    var isSensor: Boolean = false,
    @ColumnInfo(name = "name")
    var name: String = ""
) : BaseEntity()

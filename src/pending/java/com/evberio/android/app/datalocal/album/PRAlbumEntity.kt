/*
 * Album record that holds the album's own fields together with access details such as owner,
 * accessor, requested, granted and accessed dates, expiration, status and waiting time.
 */
package com.evberio.android.app.datalocal.album

import androidx.room.ColumnInfo
import androidx.room.PrimaryKey

/**
 * albumId is the primary key. Properties marked with ColumnInfo map to snake_case column names,
 * and the rest keep their property names. The date-like fields are nullable strings, while
 * duration, requestWaitingTime and listPosition are non-null Ints that must always be supplied.
 */
data class PRAlbumEntity (
    @PrimaryKey
    val albumId: String,
    val ownerId: String,
    val accessPolicy: String,
    val name: String,
    val description: String,
    @ColumnInfo(name = "last_modified")
    val lastModified: String?,
    @ColumnInfo(name = "preview_picture_id")
    val previewPictureId: String?,
    @ColumnInfo(name = "has_items")
    val hasItems: Boolean,
    val restriction: String,
    @ColumnInfo(name = "access_expiration")
    val accessExpiration: String?,
    val owner: String?,
    val accessor: String?,
    val album: String?,
    @ColumnInfo(name = "created_date")
    val createdDate: String?,
    @ColumnInfo(name = "requested_date")
    val requestedDate: String?,
    @ColumnInfo(name = "granted_date")
    val grantedDate: String?,
    @ColumnInfo(name = "accessed_date")
    val accessedDate: String?,
    val duration: Int,
    val status: String?,
    @ColumnInfo(name = "request_waiting_time")
    val requestWaitingTime: Int,
    @ColumnInfo(name = "list_position")
    val listPosition: Int
)

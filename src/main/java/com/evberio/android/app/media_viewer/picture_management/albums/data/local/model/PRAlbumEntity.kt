/*
 * Flat album record that holds the album fields, the inlined and mostly nullable columns of an
 * optional sharing-access descriptor, and a list position.
 */
package com.evberio.android.app.media_viewer.picture_management.albums.data.local.model

/**
 * Enum values are stored as their constant names in String columns, and the preview picture is
 * stored only by its id.
 */
data class PRAlbumEntity(
    val albumId: String,
    val ownerId: String,
    val accessPolicy: String,
    val name: String,
    val description: String,
    val lastModified: String?,
    val previewPictureId: String?,
    val hasItems: Boolean,
    val restriction: String,
    val accessExpiration: String?,
    val owner: String?,
    val accessor: String?,
    val album: String?,
    val createdDate: String?,
    val requestedDate: String?,
    val grantedDate: String?,
    val accessedDate: String?,
    val duration: Int,
    val status: String?,
    val requestWaitingTime: Int,
    val listPosition: Int
)

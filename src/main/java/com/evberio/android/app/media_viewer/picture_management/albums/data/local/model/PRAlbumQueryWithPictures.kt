/*
 * Holds one album row joined with its pictures (items) and its access fields such as restriction,
 * accessor, status, the request and grant dates and listPosition; the dates are kept as nullable
 * Strings.
 */
package com.evberio.android.app.media_viewer.picture_management.albums.data.local.model

/**
 * hasItems is its own constructor value and is not computed from items, so callers must set it.
 */
data class PRAlbumQueryWithPictures(
    val albumId: String,
    val ownerId: String,
    val accessPolicy: String,
    val name: String,
    val description: String,
    val lastModified: String?,
    val previewPictureId: String?,
    val items: List<PictureEntity>,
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

/*
 * Holds a locally stored footprint, including its frequent-use flag and list position.
 */
package com.evberio.android.app.footprints.data.local.model

data class FootprintEntity(
    val id: String,
    val title: String,
    val isFrequentlyUsed: Boolean,
    val position: Int)

/*
 * Room table of footprints keyed by id, each with a title, a frequently-used flag and an integer
 * position.
 */
package com.evberio.android.app.datalocal.footprints

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "footprints")
data class FootprintEntity (
    @PrimaryKey
    val id: String,
    val title: String,
    @ColumnInfo(name = "is_frequently_used")
    val isFrequentlyUsed: Boolean,
    @ColumnInfo(name = "position")
    val position: Int
)

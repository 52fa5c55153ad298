/*
 * Room table of named limits with one row per name, storing the limit and the amount currently
 * used.
 */
package com.evberio.android.app.datalocal.limits

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "limits")
data class PRLimitsEntity(
    @PrimaryKey
    val name: String,
    val limit: Int,
    @ColumnInfo(name = "currently_used")
    val currently_used: Int
)

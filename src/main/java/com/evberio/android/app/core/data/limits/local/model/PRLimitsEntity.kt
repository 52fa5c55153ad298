/*
 * Holds a limit's name, its cap and its current use, all non-null.
 */
package com.evberio.android.app.core.data.limits.local.model

data class PRLimitsEntity(
    val name: String,
    val limit: Int,
    val currently_used: Int
)

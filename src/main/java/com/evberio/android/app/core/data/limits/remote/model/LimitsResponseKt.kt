/*
 * Maps a remote limit response field by field into the local PRLimitsEntity model, keeping all
 * three values unchanged.
 */
package com.evberio.android.app.core.data.limits.remote.model

import com.evberio.android.app.core.data.limits.local.model.PRLimitsEntity

fun LimitsResponse.toPRLimitsEntity() = PRLimitsEntity(
    name = name,
    limit = limit,
    currently_used = currently_used
)

/*
 * Copies a local limit entity field by field into a parcelable PRLimit.
 */
package com.evberio.android.app.core.data.limits.local.model

import com.evberio.android.app.core.data.limits.PRLimit

fun PRLimitsEntity.toPRLimit() = PRLimit(
    name = name,
    limit = limit,
    currently_used = currently_used
)

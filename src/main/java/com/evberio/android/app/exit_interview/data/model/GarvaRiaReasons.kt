/*
 * Mutable holder for an optional exit reason category key and an optional free-text reason.
 */
package com.evberio.android.app.exit_interview.data.model

data class GarvaRiaReasons(
    var exitReasonCategoryKey: String? = null,
    var otherReason: String? = null
)

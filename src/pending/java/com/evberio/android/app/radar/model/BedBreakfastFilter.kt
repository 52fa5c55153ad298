/*
 * A three-way choice for bed & breakfast listings, with a lookup that turns a null or unknown name
 * into null instead of throwing.
 */
package com.evberio.android.app.radar.model

import com.evberio.android.app.EvbeRioApplication

enum class BedBreakfastFilter {

    WITH,

    WITHOUT,

    ONLY;

    companion object {
        @JvmStatic
        fun nullableValueOf(name: String?): BedBreakfastFilter? {
            name?.run {
                try {
                    return valueOf(this)
                } catch (e: IllegalArgumentException) {
                    // An unknown name is logged here, not rethrown, and falls through to null.
                    EvbeRioApplication.instance.crashlytics.logException(Throwable("TravellerFilter illegal argument exception for name=$this", e))
                }
            }
            return null
        }
    }
}

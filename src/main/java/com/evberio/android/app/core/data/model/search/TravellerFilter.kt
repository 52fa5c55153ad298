/*
 * Lists three traveller filter modes and turns names into them without throwing. A null name gives
 * null, and an unknown name is logged to crashlytics and also gives null.
 */
package com.evberio.android.app.core.data.model.search

import com.evberio.android.app.core.EvbeRioApplication

enum class TravellerFilter {
    INCLUDED, EXCLUDED, TRAVELLERS_ONLY;

    companion object {
        @JvmStatic
        fun nullableValueOf(name: String?): TravellerFilter? {
            return safeValueOf(name)
        }

        private fun safeValueOf(name: String?) =
                try {
                    // Matching is exact and case-sensitive, so "included" reaches the catch.
                    name?.run { valueOf(this) }
                } catch (e: IllegalArgumentException) {
                    EvbeRioApplication.instance.crashlytics.logException(Throwable("TravellerFilter illegal argument exception for name=$name", e))
                    null
                }

    }
}

/*
 * Turns a possibly null name into one of three filter constants. An unknown name is reported to
 * Crashlytics and gives null instead of throwing.
 */
package com.evberio.android.app.core.data.model.search

import com.evberio.android.app.core.EvbeRioApplication

enum class BedBreakfastFilter {
    WITH,
    WITHOUT,
    ONLY;

    companion object {

        @JvmStatic
        @Suppress("TooGenericExceptionCaught")
        fun nullableValueOf(name: String?): BedBreakfastFilter? =
            try {
                // A null name skips valueOf. A non-null name must match a constant exactly, so
                // "with" throws.
                name?.let { valueOf(it) }
            } catch (error: IllegalArgumentException) {
                EvbeRioApplication.instance.crashlytics.recordException(
                    Throwable(
                        "TravellerFilter illegal argument exception for name=$name",
                        error
                    )
                )
                null
            }
    }
}

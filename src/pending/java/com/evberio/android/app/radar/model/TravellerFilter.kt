/*
 * Three-state traveller filter, with a lenient lookup that maps a null or unknown name to null
 * instead of throwing, and reports unknown names to Crashlytics along with the name.
 */
package com.evberio.android.app.radar.model

import com.evberio.android.app.EvbeRioApplication

enum class TravellerFilter {
    INCLUDED,
    EXCLUDED,
    TRAVELLERS_ONLY;

    companion object {
        @JvmStatic
        fun nullableValueOf(name: String?): TravellerFilter? {
            var result: TravellerFilter? = null

            // A null name skips the lookup and returns null without reporting anything.
            if (name != null) {
                try {
                    // valueOf matches the exact constant name, so a different case counts as
                    // unknown.
                    result = valueOf(name)
                } catch (ex: IllegalArgumentException) {
                    EvbeRioApplication.getInstance().crashlytics
                        .recordException(
                            Throwable(
                                "TravellerFilter illegal argument exception for name=$name",
                                ex))
                }
            }

            return result
        }
    }
}

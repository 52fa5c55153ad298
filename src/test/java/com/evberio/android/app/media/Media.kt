package com.evberio.android.app.media

import org.robolectric.shadows.ShadowLooper

/** Waiting for the app's background work (network, database) in the tests of this part. */
object Media {
    /** Runs the main looper until [until] holds or [millis] pass. */
    fun idle(until: () -> Boolean = { false }, millis: Long = 4_000) {
        val end = System.currentTimeMillis() + millis
        do {
            ShadowLooper.idleMainLooper()
            if (until()) return
            Thread.sleep(25)
        } while (System.currentTimeMillis() < end)
    }
}

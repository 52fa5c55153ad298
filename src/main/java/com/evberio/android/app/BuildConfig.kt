package com.evberio.android.app

/**
 * The build's version, as the Android build would generate it (written from its caller, the other
 * more-menu version; the values are the ones the built more menu shows).
 */
object BuildConfig {
    const val VERSION_NAME: String = "3.41.1"
    const val VERSION_CODE: Int = 1100000546
}

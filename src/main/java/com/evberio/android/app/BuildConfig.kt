package com.evberio.android.app

import app.imageformat.AppInfo

/**
 * The build's version, as the Android build would generate it (used by the other
 * more-menu version); the values are the app's version and build number that AppInfo holds.
 */
object BuildConfig {
    val VERSION_NAME: String = AppInfo.DEFAULT.appVersion()
    val VERSION_CODE: Int = AppInfo.DEFAULT.buildNumber()
}

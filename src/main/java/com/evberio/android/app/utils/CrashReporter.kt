package com.evberio.android.app.utils

import app.crashlytics.CrashlyticsInterface

/**
 * The crash reporter that some classes inject: the crash logger's type (bound to CrashlyticsLogger
 * in AppBindingsModule), under the name those classes import.
 */
typealias CrashReporter = CrashlyticsInterface

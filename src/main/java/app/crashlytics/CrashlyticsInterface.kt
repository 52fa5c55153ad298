/*
 * Every default method forwards to log or recordException, so an implementer need only supply log,
 * logMessage and recordException.
 */
package app.crashlytics

/**
 * Reports log lines and non-fatal exceptions to the crash reporter.
 */
interface CrashlyticsInterface {
    fun log(message: String)

    fun logMessage(message: String)

    fun recordException(throwable: Throwable)

    /**
     * These aliases all record the throwable the same way.
     */
    fun logException(throwable: Throwable) = recordException(throwable)

    fun recordNonFatalException(throwable: Throwable) = recordException(throwable)

    fun record(throwable: Throwable) = recordException(throwable)

    fun logError(message: String) = log(message)

    fun logError(throwable: Throwable) = recordException(throwable)
}

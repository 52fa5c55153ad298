package logging

import timber.log.Timber

/**
 * Writes log lines under one tag.
 */
class TaggedLogger(private val tag: String) {
    fun log(message: String, vararg args: Any?) = Timber.tag(tag).d(message, *args)

    fun debug(message: String, vararg args: Any?) = Timber.tag(tag).d(message, *args)

    fun d(message: String, vararg args: Any?) = Timber.tag(tag).d(message, *args)

    fun info(message: String, vararg args: Any?) = Timber.tag(tag).i(message, *args)

    fun warn(message: String, vararg args: Any?) = Timber.tag(tag).w(message, *args)

    fun w(message: String, vararg args: Any?) = Timber.tag(tag).w(message, *args)

    fun error(throwable: Throwable?) = Timber.tag(tag).e(throwable)

    fun error(throwable: Throwable?, message: String, vararg args: Any?) = Timber.tag(tag).e(throwable, message, *args)

    fun error(message: String, vararg args: Any?) = Timber.tag(tag).e(message, *args)

    fun e(throwable: Throwable?) = Timber.tag(tag).e(throwable)

    fun e(throwable: Throwable?, message: String, vararg args: Any?) = Timber.tag(tag).e(throwable, message, *args)

    fun logError(message: String, vararg args: Any?) = Timber.tag(tag).e(message, *args)
}

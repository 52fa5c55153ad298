package com.evberio.android.app.core.model.data

/**
 * The state of a request as screens observe it: Idle (started, nothing back yet), Loading,
 * Loaded or Success with the data, or Error. Idle and Loading are
 * objects, so covariance fits them to any Resource; Loaded, Success and Error are data classes,
 * so two states with the same values are equal.
 */
sealed class Resource<out T> {
    object Idle : Resource<Nothing>()

    object Loading : Resource<Nothing>()

    data class Loaded<T>(val data: T? = null) : Resource<T>()

    data class Success<T>(val data: T? = null) : Resource<T>()

    /**
     * [message] is a text from the server, [resId], [localErrorResId] and [error] are string
     * resources, [errorType] and [errorCode] the server's or the caller's error name.
     */
    data class Error<T>(
        val message: String? = null,
        val resId: Int? = null,
        val errorType: String? = null,
        val errorCode: String? = null,
        val error: Int? = null,
        val localErrorResId: Int? = null,
    ) : Resource<T>() {
        /** The string resource that this error was given, or null. */
        val errorResId: Int?
            get() = error ?: localErrorResId ?: resId
    }
}

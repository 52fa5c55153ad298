/*
 * Represents a request's state: Loading, Success with optional data, or Error with optional
 * details.
 */
package app.core.ui

sealed class ApiResult<out T> {
    object Loading : ApiResult<Nothing>()
    data class Success<T>(val data: T? = null) : ApiResult<T>()
    data class Error(
        val message: String? = null,
        val resId: Int? = null,
        val errorType: String? = null
    ) : ApiResult<Nothing>()
}

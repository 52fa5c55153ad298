/*
 * Maps a Throwable to a string resource id for an error message: server errors are looked up by a
 * resource name built from their context and code, connection and unavailability errors get fixed
 * ids, and anything else gets the caller's fallback.
 */
package com.evberio.android.app.core.network

import app.util.extensions.replaceDashesWithUnderscores

import com.evberio.android.app.core.EvbeRioApplication

import errors.ErrorMessageResolver

import java.net.ConnectException
import java.util.Locale

import javax.inject.Inject

class ErrorMessageMapper @Inject constructor(
        private val application: EvbeRioApplication) : ErrorMessageResolver
{

    override fun getErrorStringId(throwable: Throwable): Int = mapErrorStringId(throwable, 2132017715)

    fun mapErrorStringId(throwable: Throwable, errorId: Int): Int {
        return when (throwable) {
            is ApiException.PrException ->
                resolveErrorStringId(throwable, errorId)
            is ConnectException ->
                2132017469
            is ApiException.ServiceUnavailableException ->
                2132017699
            else ->
                errorId
        }
    }

    private fun resolveErrorStringId(e: ApiException.PrException, errorStringId: Int): Int {
        val resPath = buildErrorResourceName(e)
        // getIdentifier returns 0 when no string of that name exists, which selects the fallback
        // id.
        val genericErrorId = application.resources.getIdentifier(resPath, "string", application.packageName)
        return when {
            genericErrorId != 0 ->
                genericErrorId
            else ->
                errorStringId
        }
    }

    private fun buildErrorResourceName(e: ApiException.PrException): String {
        // Example: context "GET_PROFILES" and code "ARGUMENT_INVALID" give
        // "error_get_profiles_argument_invalid"; Locale.US keeps the lowercasing the same on every
        // device locale.
        val errorCodeIdentifier = e.context.replaceDashesWithUnderscores() + "_" + e.errorCode
        val errorCodeLowercase = errorCodeIdentifier.lowercase(Locale.US)
        return "error_$errorCodeLowercase"
    }

    companion object {
    }

}

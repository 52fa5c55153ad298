package com.evberio.android.app.authentication.signup.http.response

import android.os.Parcelable
import com.evberio.android.app.authentication.signup.ApiValidationError
import kotlinx.parcelize.Parcelize
import x9.c_2

/**
 * contains a list of errors related to the user input of the signup
 */
@Parcelize
data class ValidationResponse(
    @c_2("errors") val errors: List<ApiValidationError>?
) : Parcelable {

    /**
     * Null and an empty list both count as no errors, so either passes.
     */
    fun hasNoErrors(): Boolean {
        return errors.isNullOrEmpty()
    }
}

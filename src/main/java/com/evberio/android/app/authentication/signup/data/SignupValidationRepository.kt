/*
 * Passes signup validation requests straight to AuthService and returns its response Single
 * unchanged.
 */
package com.evberio.android.app.authentication.signup.data

import com.evberio.android.app.authentication.core.data.AuthService
import com.evberio.android.app.authentication.core.data.model.ValidationResponse
import com.evberio.android.app.authentication.signup.data.model.SignupValidationRequest
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

internal class SignupValidationRepository @Inject constructor(
    private val authService: AuthService
) {

    fun validate(signupModel: SignupValidationRequest): Single<ValidationResponse> =
        authService.validate(signupModel)
}

/*
 * Carries signup fields to the server for validation, with Gson writing each private property
 * under its SerializedName key. type defaults to "ROMEO" and the other fields default to null.
 */
package com.evberio.android.app.authentication.signup.data.model

import com.google.gson.annotations.SerializedName

data class SignupValidationRequest(
    @SerializedName(value = "account_birthdate") private val dateOfBirth: String? = null,
    @SerializedName(value = "email") private val emailAddress: String? = null,
    @SerializedName(value = "password") private val password: String? = null,
    @SerializedName(value = "name") private val name: String? = null,
    @SerializedName(value = "type") private val type: String = "ROMEO",
    @SerializedName(value = "language") private val language: String? = null
)

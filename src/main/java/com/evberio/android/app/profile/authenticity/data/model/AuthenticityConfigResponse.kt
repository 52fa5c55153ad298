/*
 * Gson-mapped response whose optional level_probable integer array is null when the field is
 * absent.
 */
package com.evberio.android.app.profile.authenticity.data.model

import com.google.gson.annotations.SerializedName

data class AuthenticityConfigResponse(
    @SerializedName("level_probable")
    val levelProbable: Array<Int>?
)

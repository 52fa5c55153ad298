/*
 * Gson model holding the integer array read from the JSON field level_probable.
 */
package com.evberio.android.app.profile.model.data

import com.google.gson.annotations.SerializedName

data class AuthenticityConfigResponse(@SerializedName("level_probable") val levelProbable: Array<Int>)

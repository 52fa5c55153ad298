/*
 * Carries the server's verdict on a candidate password, which Gson fills in from the JSON keys.
 * Only validPassword and code can be read from outside, while equals, hashCode and toString cover
 * all four fields.
 */
package com.evberio.android.app.authentication.account.data.remote.model

import com.google.gson.annotations.SerializedName

class ValidatePasswordResponse {

    @SerializedName("valid_password")
    var validPassword: Boolean = false
        private set

    @SerializedName("strength")
    private var strength: Int = 0

    @SerializedName("message")
    private lateinit var message: String

    @SerializedName("code")
    lateinit var code: String
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ValidatePasswordResponse) return false

        if (validPassword != other.validPassword) return false
        if (strength != other.strength) return false
        if (message != other.message) return false
        if (code != other.code) return false

        return true
    }

    /**
     * Combines the four fields with the usual multiply-by-31 scheme, in the same order that equals
     * compares them, so equal objects give equal hashes.
     */
    override fun hashCode(): Int {
        var result = validPassword.hashCode()
        result = 31 * result + strength.hashCode()
        result = 31 * result + message.hashCode()
        result = 31 * result + code.hashCode()
        return result
    }

    override fun toString(): String {
        return "ValidatePasswordResponse(validPassword=$validPassword, strength=$strength, message=$message, code=$code)"
    }
}

/*
 * Holds a password-check reply that Gson fills from valid_password, strength, message and code,
 * and compares and hashes it over all four fields.
 */
package com.evberio.android.app.content.model

import com.google.gson.annotations.SerializedName

class ValidatePasswordResponse {
    /**
     * Stays false if the key is absent, just as strength stays 0.
     */
    @SerializedName("valid_password")
    var validPassword = false

    @SerializedName("strength")
    var strength = 0

    /**
     * message and code are lateinit, so if either is unset, equals, hashCode and toString throw.
     */
    @SerializedName("message")
    lateinit var message: String

    @SerializedName("code")
    lateinit var code: String

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ValidatePasswordResponse) return false

        if (validPassword != other.validPassword) return false
        if (strength != other.strength) return false
        if (message != other.message) return false
        if (code != other.code) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the four fields in declaration order with a multiplier of 31.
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

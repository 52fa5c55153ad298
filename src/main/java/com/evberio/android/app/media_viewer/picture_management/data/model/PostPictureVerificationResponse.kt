/*
 * Gson target for a verification reply holding security and auth tokens plus the provider name;
 * the companion defines one provider constant.
 */
package com.evberio.android.app.media_viewer.picture_management.data.model

import com.google.gson.annotations.SerializedName

data class PostPictureVerificationResponse(
    @SerializedName("security_token")
    val securityToken: String,
    @SerializedName("auth_token")
    val authToken: String,
    @SerializedName("token_provider")
    val tokenProvider: String,
) {

    companion object {
        const val CAPTCHA_TOKEN_GOOGLE = "GOOGLE_RECAPTCHA"
    }
}

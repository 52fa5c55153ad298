/*
 * Turns messages posted by JavaScript in the WebView into captcha callbacks. Each message is
 * parsed as JSON and its "data" field goes to onCaptchaSolved, while malformed JSON goes to
 * onCaptchaError.
 */
package com.evberio.android.app.core.utils.captcha

import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.annotation.Keep
import org.json.JSONObject

/**
 * Receives captcha results posted from JavaScript running in the [webView].
 */
class CaptchaInterface(
    private val webView: WebView,
    private val onCaptchaSolved: (String) -> Unit,
    private val onCaptchaError: () -> Unit,
) {
    @Keep
    @JavascriptInterface
    fun postMessage(data: String) {
        // Bridge calls arrive off the UI thread, so this moves delivery onto the WebView's thread.
        webView.post {
            deliverResult(data)
        }
    }

    private fun deliverResult(data: String) {
        try {
            val captchaToken = JSONObject(data).optString("data")
            onCaptchaSolved(captchaToken)
        } catch (exception: Exception) {
            onCaptchaError()
        }
    }
}

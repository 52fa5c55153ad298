package com.evberio.android.app.media_viewer.report_picture

import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.evberio.android.app.R
import com.evberio.android.app.core.utils.captcha.CaptchaInterface
import com.evberio.android.app.core.utils.UiMessageHelper
import ui.dialogs.DefaultConfirmationDialog
import logging.Logger

/**
 * Hosts the captcha page in a WebView. onCaptchaSolved receives the string the bridge passes on,
 * and onCaptchaError is handed to the bridge for its failure path.
 */
@Composable
private fun CaptchaComposeView(onCaptchaSolved: (String) -> Unit, onCaptchaError: () -> Unit) {
    // We use the `context` to instantiate the WebView
    val context = LocalContext.current

    // 1. Remember the WebView instance
    // We don't want to recreate it on every recomposition.
    val webView: WebView = remember {
        WebView(context).apply {
            // JavaScript must be on for both the injected completion hook and the "Android" bridge
            // object to run.
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            // Ensure it fills the Compose node.
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    // 2. Perform Side Effects (Interface/Client setup)
    // LaunchedEffect runs when the composition starts and again only
    // when the WebView instance changes.
    LaunchedEffect(webView) {
        // The effect is keyed only on the WebView, so the bridge keeps the two callbacks captured
        // on first composition, even if later recompositions pass new lambdas.
        val bridge = CaptchaInterface(webView,
            onCaptchaSolved,
            onCaptchaError)

        webView.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(message: ConsoleMessage): Boolean {
                val source = message.message()
                val line = message.lineNumber()
                StringBuilder()
                    .append(source)
                    .append(" -- From line ")
                    .append(line)
                // Returning true marks the console message as handled, so it is not passed on to
                // the WebView's default console logging.
                return true
            }
        }
        // This is registered before loadUrl so that the page loaded below sees window.Android. The
        // injected script only posts when that object exists.
        webView.addJavascriptInterface(bridge, "Android")
        webView.webViewClient = object : WebViewClient() {
            override fun onPageCommitVisible(view: WebView?, url: String?) {
                super.onPageCommitVisible(view, url)
                // The bridge script is injected on both page commit and page finish. Its
                // isCaptchaBridgeInjected flag makes a later run return early once an earlier one
                // has started waiting for the callback.
                injectCaptchaBridge(view)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                injectCaptchaBridge(view)
            }
        }
        webView.loadUrl("https://verification.example/app/security-verification/?platform=ANDROID")
    }
    AndroidView(
        factory = { webView },
        modifier = Modifier.fillMaxSize()
    )
}

@Composable
fun ReportPictureDialog(
    activity: AppCompatActivity?,
    onCaptchaConfirmed: (String) -> Unit,
    onCancelClicked: () -> Unit,
    onPositiveButtonClick: () -> Unit
) {
    // This starts false, so the captcha dialog only appears after the confirmation dialog is
    // dismissed.
    var isDialogVisible by remember { mutableStateOf(false) }

    @Suppress("ASSIGNEDVALUEISNEVERREAD")
    DefaultConfirmationDialog(
        messageRes = R.string.dialog_abuse_and_lawsuit_message,
        positiveButtonRes = R.string.dialog_abuse_confirm,
        negativeButtonRes = R.string.dialog_abuse_decline,
        onPositiveButtonClick = {
            isDialogVisible = true
        },
        onNegativeButtonClick = onCancelClicked
    )

    // 3. Handle Dialog Visibility
    if (isDialogVisible) {
        Dialog(
            onDismissRequest = { isDialogVisible = false },
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            )
        ) {
            // 4. Content wrapper with background
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White),
                contentAlignment = Alignment.Center
            ) {
                CaptchaComposeView({ token ->
                    Logger.debug("ALEX token is $token")
                    // A "recaptcha-setup" value is ignored and leaves the dialog open. Any other
                    // token is forwarded first, then the dialog closes, then the positive action
                    // runs.
                    if (token != "recaptcha-setup") {
                        onCaptchaConfirmed(token)
                        isDialogVisible = false
                        onPositiveButtonClick()
                    }
                }, {
                    // Without an activity, the error is not shown and the captcha dialog stays
                    // open.
                    if (activity != null) {
                        UiMessageHelper.showBlockingErrorByResId(
                            activity,
                            R.string.error,
                            null
                        )
                    }
                })
            }
        }
    }
}

// Wraps the page's captcha completion callback so its result is also posted to the Android bridge.
private fun injectCaptchaBridge(webView: WebView?) {
    if (webView != null) {
        // The script sets the flag, then checks every 100 ms until the page defines
        // window.onCaptchaCompletion, and only then stops the timer. The wrapper still calls the
        // page's own handler after posting.
        webView.evaluateJavascript(
            "(function() {\n  // 1. Check if we have already injected this script to avoid infinite loops\n  if (window.isCaptchaBridgeInjected) return;\n  window.isCaptchaBridgeInjected = true;\n\n  var checkExist = setInterval(function() {\n    if (typeof window.onCaptchaCompletion === 'function') {\n      console.log(\"Captcha function found! Overriding...\");\n      \n      // 2. Mark as injected\n      window.isCaptchaBridgeInjected = true;\n\n      const original = window.onCaptchaCompletion;\n\n      window.onCaptchaCompletion = function(response) {\n        // 3. Send to Android\n        console.log(\"bridge is\", window)\n        if (window.Android) {\n          window.Android.postMessage(JSON.stringify({ \n            type: \"captchaCompleted\", \n            data: response \n          }));\n        }\n        return original.apply(this, arguments);\n      };\n      \n      clearInterval(checkExist);\n    }\n  }, 100);\n})();",
            null
        )
    }
}

/*
 * Shows a payment order page in a WebView and, once a page URL carries an authResult query
 * parameter, swaps the page for a feedback message and reports the outcome to PaymentTracker.
 * onCreate injects dependencies, sets up the toolbar, reads the tracking source from the intent,
 * then either restores a saved message or loads the order URL. The web client checks each page
 * start, and a result sets the message header and description string ids that showFeedbackMessage
 * displays and onSaveInstanceState stores. A nonzero header id therefore marks a finished payment,
 * so a recreated activity shows the message instead of loading the order page again.
 */
package com.evberio.android.app.payment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.evberio.android.app.R
import com.evberio.android.app.ViewIds
import com.evberio.android.app.analytics.TrackingSource
import com.evberio.android.app.billing.model.ProductDom
import com.evberio.android.app.core.activities.PRBaseActivity
import com.evberio.android.app.network.api.ApiEnvironment
import com.evberio.android.app.utils.UserAgentUtils
import com.evberio.android.app.utils.extensions.hide
import com.evberio.android.app.utils.extensions.show
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class PaymentOrderActivity : PRBaseActivity(), HasAndroidInjector {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var paymentTracker: PaymentTracker

    override fun androidInjector(): AndroidInjector<Any> = injector
    /**
     * Both fields hold string resource ids set by trackPaymentResult; 0 means no result has
     * arrived yet.
     */
    private var messageHeader = 0
    private var messageDescription = 0
    private lateinit var trackingSource: TrackingSource

    override fun onCreate(savedInstanceState: Bundle?) {

        // Injecting before super.onCreate makes the injected fields available before any restored
        // fragments are attached.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.payment_order_activity)
        setupToolbar()
        // The cast throws if EXTRA_SOURCE is missing or is not a TrackingSource, so every caller
        // must put it in the intent.
        trackingSource = intent.getSerializableExtra("EXTRA_SOURCE") as TrackingSource
        // Runs after setupToolbar because showFeedbackMessage sets the toolbar title.
        restoreState(savedInstanceState)
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)

        // Saved only once a result has arrived; without it, a recreated activity finds 0 and loads
        // the order URL again from the start.
        if (messageHeader != 0) {
            savedInstanceState.putInt(MESSAGE_HEADER, messageHeader)
            savedInstanceState.putInt(MESSAGE_DESCRIPTION, messageDescription)
        }
    }

    private fun restoreState(savedState: Bundle?) {
        // A null bundle on first launch and a bundle without the key both give 0.
        messageHeader = savedState?.getInt(MESSAGE_HEADER, 0) ?: 0

        if (messageHeader != 0) {
            // The assertion holds because a nonzero header can only have come from a non-null
            // bundle.
            messageDescription = savedState!!.getInt(MESSAGE_DESCRIPTION, 0)
            showFeedbackMessage()
        } else {
            setupWebView()
            findViewById<WebView>(ViewIds.order_webview).loadUrl(intent.getStringExtra("EXTRA_ORDER_URL"))
        }
    }

    /**
     * Maps the result string to a header and description pair and a tracker call; for example,
     * "PENDING" selects the pending texts and trackPending. Any unrecognised value selects the
     * error texts and trackError. When the product extra, its price or its currency is missing,
     * tracking is skipped but the message is still set.
     */
    private fun trackPaymentResult(authResult: String) {
        val product: ProductDom? = intent.getParcelableExtra("EXTRA_PRODUCT")
        when (authResult) {
            "AUTHORISED" -> {
                messageHeader = R.string.order_authorized_feedback_header
                messageDescription = R.string.order_authorized_feedback_description
                if (product != null && product.price != null && product.price.currency != null) {
                    paymentTracker.trackAuthorised(
                        product.productId,
                        product.price.amount,
                        product.price.currency,
                        trackingSource,
                        authResult)
                }
            }
            "REFUSED" -> {
                messageHeader = R.string.order_refused_feedback_header
                messageDescription = R.string.order_refused_feedback_description
                if (product != null && product.price != null && product.price.currency != null) {
                    paymentTracker.trackRefused(
                        product.productId,
                        product.price.amount,
                        product.price.currency,
                        trackingSource,
                        authResult)
                }
            }
            "PENDING" -> {
                messageHeader = R.string.order_pending_feedback_header
                messageDescription = R.string.order_pending_feedback_description
                if (product != null && product.price != null && product.price.currency != null) {
                    paymentTracker.trackPending(
                        product.productId,
                        product.price.amount,
                        product.price.currency,
                        trackingSource,
                        authResult)
                }
            }
            else -> {
                messageHeader = R.string.order_error_feedback_header
                messageDescription = R.string.order_error_feedback_description
                if (product != null && product.price != null && product.price.currency != null) {
                    paymentTracker.trackError(
                        product.productId,
                        product.price.amount,
                        product.price.currency,
                        trackingSource,
                        authResult)
                }
            }
        }
    }

    private fun showFeedbackMessage() {
        // Both calls take resource ids and run only after a restore or a result redirect has set
        // them.
        findViewById<Toolbar>(ViewIds.toolbar).setTitle(messageHeader)
        findViewById<TextView>(ViewIds.order_feedback_description).setText(messageDescription)
    }

    private fun setupWebView() {
        val webView = findViewById<WebView>(ViewIds.order_webview)
        // The order page loads with this user agent and with JavaScript and DOM storage enabled.
        webView.settings.userAgentString = UserAgentUtils.USER_AGENT
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.visibility = View.VISIBLE

        webView.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView, url: String) {
                findViewById<ProgressBar>(ViewIds.order_progress).hide()
            }

            // The spinner is shown on every page start. On a result redirect, the WebView and
            // spinner are hidden at once, leaving the feedback text and toolbar title set by
            // showFeedbackMessage.
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                findViewById<ProgressBar>(ViewIds.order_progress).show()
                if (handleAuthRedirect(url)) {
                    showFeedbackMessage()
                    view.hide()
                    findViewById<ProgressBar>(ViewIds.order_progress).hide()
                }
            }

            // Certificate errors are only ignored when the API environment allows it
            @SuppressLint("WebViewClientOnReceivedSslError")
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                if (ApiEnvironment.current.isSslVerificationDisabled()) {
                    handler.proceed()
                } else {
                    super.onReceivedSslError(view, handler, error)
                }
            }

            // Returns true when the payment provider redirected back with a result
            private fun handleAuthRedirect(url: String): Boolean {
                // For example, a URL ending in ?authResult=REFUSED gives "REFUSED", while a URL
                // without the parameter gives null and the page loads as usual.
                val authResult = Uri.parse(url).getQueryParameter(AUTHRESULT)
                if (authResult != null) {
                    trackPaymentResult(authResult)
                    return true
                }

                return false
            }
        }
    }

    private fun setupToolbar() {
        // The title is set but not displayed because title display is turned off; only the up
        // button shows until a result replaces the title.
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.apply {
            this.setTitle(R.string.title_payment_product_list)
            this.setDisplayShowTitleEnabled(false)
            this.setDisplayHomeAsUpEnabled(true)
            this.setDisplayShowHomeEnabled(true)
        }
    }

    companion object {
        /**
         * Name of the query parameter that carries the payment result.
         */
        const val AUTHRESULT = "authResult"
        private const val MESSAGE_HEADER = "MESSAGE_HEADER"
        private const val MESSAGE_DESCRIPTION = "MESSAGE_DESCRIPTION"
    }
}

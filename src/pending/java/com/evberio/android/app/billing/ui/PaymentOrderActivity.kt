/*
 * Shows a payment order page in a WebView, checks each page load for an authResult query
 * parameter, and on finding one hides the page, shows a result header and description, and reports
 * the outcome to PaymentTracker. The intent supplies the order URL, product, tracking source,
 * screen name and label, and onCreate reads them before initContent runs because
 * trackPaymentResult needs them later. The chosen message resource ids are kept in instance state,
 * so after recreation the result message is shown again instead of the order page being reloaded.
 */
package com.evberio.android.app.billing.ui

import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.Toolbar
import base.BaseActivity
import com.evberio.android.app.R
import com.evberio.android.app.analytics.TrackingSource
import com.evberio.android.app.billing.model.ProductDom
import com.evberio.android.app.utils.UserAgent
import config.SslConfig
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import databinding.ActivityPaymentOrderBinding
import javax.inject.Inject
import tracking.PaymentTracker
import views.hide
import views.show

class PaymentOrderActivity : BaseActivity(), HasAndroidInjector {

    @Inject
    lateinit var paymentTracker: PaymentTracker

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    /**
     * String resource ids for the result message; 0 means no result yet, which is the test used by
     * initContent and onSaveInstanceState.
     */
    private var messageHeader: Int = 0
    private var messageDescription: Int = 0

    private lateinit var source: TrackingSource
    private lateinit var binding: ActivityPaymentOrderBinding
    private lateinit var trackingEventLabel: String
    private lateinit var screenName: String

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so paymentTracker is set before the rest of
        // onCreate and the WebView callbacks can use it.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        binding = ActivityPaymentOrderBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar()

        // The cast throws if EXTRA_SOURCE is missing or not a TrackingSource, so callers must
        // always supply it; the two labels fall back to empty strings.
        source = intent.getSerializableExtra(EXTRA_SOURCE) as TrackingSource
        trackingEventLabel = intent.getStringExtra(EXTRA_TRACKING_LABEL) ?: ""
        screenName = intent.getStringExtra(EXTRA_TRACKING_SCREEN_NAME) ?: ""

        initContent(savedInstanceState)
    }

    private fun initContent(savedInstanceState: Bundle?) {
        // A non-zero saved header means a result was already reached, so the message is restored
        // and the WebView is neither set up nor loaded, which keeps the order page from opening
        // again. With no saved state and no EXTRA_ORDER_URL, nothing is loaded.
        messageHeader = savedInstanceState?.getInt(MESSAGE_HEADER, 0) ?: 0
        if (messageHeader != 0) {
            messageDescription = savedInstanceState!!.getInt(MESSAGE_DESCRIPTION, 0)
            updateMessage()
        } else {
            val orderUrl = intent.getStringExtra(EXTRA_ORDER_URL)
            if (orderUrl != null) {
                setupWebView()
                binding.webView.loadUrl(orderUrl)
            }
        }
    }

    /**
     * Picks the messages for the payment result and tracks the result for the ordered product.
     */
    private fun trackPaymentResult(result: String) {
        // Any value other than the three known ones falls to the else branch as failed. Tracking
        // happens only when the product extra, its price and its currency are all non-null, but
        // the messages are set either way. For example authResult=REFUSED picks the refused
        // strings and calls trackRefused with the raw result string.
        val product = intent.getParcelableExtra<ProductDom>(EXTRA_PRODUCT)
        when (result) {
            "AUTHORISED" -> {
                messageHeader = R.string.payment_successful
                messageDescription = R.string.payment_successful_description

                product?.price?.apply {
                    currency?.let {
                        paymentTracker.trackAuthorised(
                            product.name,
                            amount,
                            it,
                            source,
                            screenName,
                            trackingEventLabel,
                            result
                        )
                    }
                }
            }
            "PENDING" -> {
                messageHeader = R.string.payment_pending
                messageDescription = R.string.payment_pending_description

                product?.price?.apply {
                    currency?.let {
                        paymentTracker.trackPending(
                            product.name,
                            amount,
                            it,
                            source,
                            screenName,
                            trackingEventLabel,
                            result
                        )
                    }
                }
            }
            "REFUSED" -> {
                messageHeader = R.string.payment_refused
                messageDescription = R.string.payment_refused_description

                product?.price?.apply {
                    currency?.let {
                        paymentTracker.trackRefused(
                            product.name,
                            amount,
                            it,
                            source,
                            screenName,
                            trackingEventLabel,
                            result
                        )
                    }
                }
            }
            else -> {
                messageHeader = R.string.payment_failed
                messageDescription = R.string.payment_failed_description

                product?.price?.apply {
                    currency?.let {
                        paymentTracker.trackFailed(
                            product.name,
                            amount,
                            it,
                            source,
                            screenName,
                            trackingEventLabel,
                            result
                        )
                    }
                }
            }
        }
    }

    /**
     * The title is set but hidden by setDisplayShowTitleEnabled(false); updateMessage later writes
     * the result header into the toolbar title.
     */
    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.let {
            it.setTitle(R.string.payment_title)
            it.setDisplayShowTitleEnabled(false)
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // the result messages are read back in initContent
        if (messageHeader != 0) {
            outState.putInt(MESSAGE_HEADER, messageHeader)
            outState.putInt(MESSAGE_DESCRIPTION, messageDescription)
        }
    }

    /**
     * Both callers set the resource ids first, either from saved state or from trackPaymentResult.
     */
    private fun updateMessage() {
        binding.toolbar.setTitle(messageHeader)
        binding.messageText.setText(messageDescription)
    }

    private fun setupWebView() {
        val webView = binding.webView
        webView.settings.apply {
            userAgentString = UserAgent.DEFAULT
            // JavaScript and DOM storage are enabled for the loaded order pages.
            javaScriptEnabled = true
            domStorageEnabled = true
        }
        webView.visibility = View.VISIBLE
        webView.webViewClient = object : WebViewClient() {

            // Returns true only when the URL carries the authResult query parameter, after
            // recording the result; any other page, including one with no query, returns false and
            // loading goes on.
            private fun parseAuthResult(url: String): Boolean {
                val uri = Uri.parse(url)
                val authResult = uri.getQueryParameter(AUTH_RESULT_PARAM_NAME)
                return if (authResult != null) {
                    trackPaymentResult(authResult)
                    true
                } else {
                    false
                }
            }

            // The result is checked when a page starts loading, so the redirect carrying
            // authResult is caught before its content shows; the WebView is then hidden and the
            // spinner stopped, leaving the message visible. For ordinary pages the progress shown
            // here is hidden again in onPageFinished.
            override fun onPageStarted(view: WebView, strUrl: String, favicon: Bitmap?) {
                binding.orderProgress.show()
                val resultDetected = parseAuthResult(strUrl)
                if (resultDetected) {
                    updateMessage()
                    view.hide()
                    binding.orderProgress.hide()
                }
            }

            override fun onPageFinished(view: WebView, url: String) {
                binding.orderProgress.hide()
            }

            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError
            ) {
                if (SslConfig.isBypassEnabled()) {
                    handler.proceed()
                } else {
                    super.onReceivedSslError(view, handler, error)
                }
            }
        }
    }

    companion object {

        /**
         * Intent extra keys that callers use to start this activity; EXTRA_SOURCE must hold a
         * TrackingSource and EXTRA_PRODUCT a parcelable ProductDom.
         */
        const val EXTRA_ORDER_URL = "EXTRA_ORDER_URL"
        const val EXTRA_SOURCE = "EXTRA_SOURCE"
        const val EXTRA_TRACKING_LABEL = "EXTRA_TRACKING_LABEL"
        const val EXTRA_TRACKING_SCREEN_NAME = "EXTRA_TRACKING_SCREEN_NAME"
        const val EXTRA_PRODUCT = "EXTRA_PRODUCT"

        private const val AUTH_RESULT_PARAM_NAME = "authResult"

        /**
         * Bundle keys for the saved result message ids.
         */
        private const val MESSAGE_HEADER = "MESSAGE_HEADER"
        private const val MESSAGE_DESCRIPTION = "MESSAGE_DESCRIPTION"
    }
}

/*
 * Shows a payment order page in a WebView, then swaps it for a result message once a loaded URL
 * carries an authResult query parameter. onCreate reads the tracking extras, and initContent then
 * either restores a saved result message or loads the order URL. Each page start passes its URL to
 * trackPaymentResult, which picks the header and description strings for the result and reports it
 * to PurchaseTracker; updateMessage then shows them. headerResId also marks that a result was
 * reached, so only then is the message saved and restored instead of the page being reloaded.
 */
package com.evberio.android.app.billing.ui.payment_order

import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.Toolbar
import com.evberio.android.app.R
import com.evberio.android.app.billing.data.billing.model.ProductDom
import com.evberio.android.app.core.analytics.TrackingSource
import config.AppConfig
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import app.databinding.WebViewBinding
import app.util.extensions.setGone
import app.util.extensions.setVisible
import javax.inject.Inject
import app.imageformat.UserAgent
import billing.analytics.PurchaseTracker
import app.core.ui.BaseActivity

class PaymentOrderActivity : BaseActivity(), HasAndroidInjector {

    companion object

    @Inject
    lateinit var paymentTracker: PurchaseTracker

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    private lateinit var binding: WebViewBinding
    /**
     * Zero means no result has arrived yet; any non-zero value gates both saving in
     * onSaveInstanceState and restoring in initContent.
     */
    private var headerResId = 0
    private var descriptionResId = 0
    private lateinit var source: TrackingSource
    private lateinit var trackingEventLabel: String
    private lateinit var screenName: String

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so paymentTracker and injector are set before
        // anything in the activity can reach them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        binding = WebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar()

        // The cast throws if the extra is missing or is not a TrackingSource, while the two labels
        // fall back to empty strings.
        source = intent.getSerializableExtra("EXTRA_SOURCE") as TrackingSource
        trackingEventLabel = intent.getStringExtra("EXTRA_TRACKING_LABEL") ?: ""
        screenName = intent.getStringExtra("EXTRA_TRACKING_SCREEN_NAME") ?: ""

        // Runs after the tracking fields are read, because page callbacks started here call
        // trackPaymentResult, which uses them.
        initContent(savedInstanceState)
    }

    private fun initContent(savedInstanceState: Bundle?) {
        // A null bundle or a missing key yields 0, which takes the load-the-page branch.
        headerResId = savedInstanceState?.getInt("MESSAGE_HEADER", 0) ?: 0
        if (headerResId != 0) {
            // The !! holds because headerResId can only be non-zero here when the bundle was
            // non-null.
            descriptionResId = savedInstanceState!!.getInt("MESSAGE_DESCRIPTION", 0)
            updateMessage()
        } else {
            val orderUrl = intent.getStringExtra("EXTRA_ORDER_URL")
            // Without an order URL nothing is loaded and the WebView is never configured.
            if (orderUrl != null) {
                setupWebView()
                binding.webView.loadUrl(orderUrl)
            }
        }
    }

    /**
     * Only sets the two resource IDs and reports the event; the caller must call updateMessage to
     * show them.
     */
    private fun trackPaymentResult(result: String) {
        val product: ProductDom? = intent.getParcelableExtra("EXTRA_PRODUCT")

        when (result) {
            "AUTHORISED" -> {
                headerResId = R.string.order_message_success_header
                descriptionResId = R.string.order_message_success_description

                // Tracking happens only when product, price and localCurrency are all non-null,
                // but the resource IDs are set either way; the !! repeats the price already
                // checked in this chain.
                product?.price?.localCurrency?.let {
                    paymentTracker.trackPurchaseAuthorised(
                        sku = product.id,
                        price = product.price!!.localAmount,
                        priceCurrency = it,
                        source = source,
                        trackingEventLabel = trackingEventLabel,
                        screenName = screenName,
                        error = result
                    )
                }
            }
            "REFUSED" -> {
                headerResId = R.string.order_message_cancelled_header
                descriptionResId = R.string.order_message_cancelled_description

                product?.price?.localCurrency?.let {
                    paymentTracker.trackPurchaseRefused(
                        sku = product.id,
                        price = product.price!!.localAmount,
                        priceCurrency = it,
                        source = source,
                        trackingEventLabel = trackingEventLabel,
                        screenName = screenName,
                        error = result
                    )
                }
            }
            "PENDING" -> {
                headerResId = R.string.order_message_pending_header
                descriptionResId = R.string.order_message_pending_description

                product?.price?.localCurrency?.let {
                    paymentTracker.trackPurchasePending(
                        sku = product.id,
                        price = product.price!!.localAmount,
                        priceCurrency = it,
                        source = source,
                        trackingEventLabel = trackingEventLabel,
                        screenName = screenName,
                        error = result
                    )
                }
            }
            else -> {
                headerResId = R.string.order_message_failed_header
                descriptionResId = R.string.order_message_failed_description

                product?.price?.localCurrency?.let {
                    paymentTracker.trackPurchaseFailed(
                        sku = product.id,
                        price = product.price!!.localAmount,
                        priceCurrency = it,
                        source = source,
                        trackingEventLabel = trackingEventLabel,
                        screenName = screenName,
                        error = result
                    )
                }
            }
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        supportActionBar?.apply {
            setTitle(R.string.toolbar_title_get_plus)
            // No up arrow is shown, so the toolbar offers no back navigation from this screen.
            setDisplayHomeAsUpEnabled(false)
            setDisplayShowTitleEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        // A saved state holds the message only after a result, so a recreation before that reloads
        // the order URL from the intent.
        if (headerResId != 0) {
            savedInstanceState.putInt("MESSAGE_HEADER", headerResId)
            savedInstanceState.putInt("MESSAGE_DESCRIPTION", descriptionResId)
        }
    }

    private fun updateMessage() {
        // The toolbar title, set to the product title in setupToolbar, is replaced by the result
        // header.
        binding.toolbar.setTitle(headerResId)
        binding.titleView.setText(descriptionResId)
    }

    /**
     * JavaScript and DOM storage are enabled for the loaded order page, which also gets a fixed
     * user agent string.
     */
    private fun setupWebView() = binding.webView.apply {
        settings.userAgentString = UserAgent.USER_AGENT
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        visibility = View.VISIBLE
        webViewClient = object : WebViewClient() {
            // Tracks the payment result if the loaded URL carries an "authResult" query parameter.
            private fun handleAuthResult(url: String): Boolean {
                // For a URL ending in "?authResult=REFUSED" this gives "REFUSED", which selects
                // the cancelled strings; a URL without the parameter gives null and returns false.
                val authResult = Uri.parse(url).getQueryParameter("authResult")
                return if (authResult != null) {
                    trackPaymentResult(authResult)
                    return true
                } else {
                    false
                }
            }
            override fun onPageStarted(view: WebView, strUrl: String, favicon: Bitmap?) {
                // The progress bar is shown at the start of every page load.
                binding.progress.setVisible()

                // The result is checked when the load starts, so the result page is hidden before
                // it renders and the message takes its place; the progress bar is hidden too
                // because the WebView is gone.
                if (handleAuthResult(strUrl)) {
                    updateMessage()
                    view.setGone()
                    binding.progress.setGone()
                }
            }

            override fun onPageFinished(view: WebView, url: String) {
                // Each finished load hides the progress bar shown in onPageStarted.
                binding.progress.setGone()
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                if (AppConfig.acceptsSslErrors) {
                    handler.proceed()
                } else {
                    super.onReceivedSslError(view, handler, error)
                }
            }
        }
    }
}

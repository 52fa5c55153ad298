/*
 * Shows a web page in a WebView and lets pages on the app's own hosts reach the app's preferences
 * and user agent through a JavaScript bridge. onCreate builds the toolbar and the WebView, and
 * onResume loads the EXTRA_URL intent extra once. Links the page follows go through
 * UrlInterceptingWebViewClient, which hands tel:, sms:, mailto: and share: links to other apps and
 * reloads every other URL itself with the app headers. The bridge's trusted flag is the shared
 * state: it is set before the first load and on each onPageStarted, and cleared early when a
 * navigation leaves the app's hosts. The user agent is JSON built from the companion's agentJson,
 * so setAgent changes what later requests send.
 */
package com.evberio.android.app.travel.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.R
import config.AppConfig
import preferences.AppPreferences
import org.json.JSONException
import org.json.JSONObject
import databinding.SpartacusWebViewBinding
import java.util.HashMap
import java.util.Locale

class SpartacusWebViewActivity : AppCompatActivity() {
    private lateinit var binding: SpartacusWebViewBinding
    /**
     * Set once a page finishes while no error dialog is up; after that onResume no longer reloads
     * the intent URL and the offline dialog no longer appears.
     */
    private var pageLoaded = false
    /**
     * True while the retry dialog is open: onPageFinished then keeps the progress bar visible, and
     * a second dialog is not stacked on the first.
     */
    private var errorDialogShown = false
    /**
     * Filled in setupWebView and passed to every loadUrl this activity makes, so the app headers
     * travel with each page load.
     */
    private val extraHeaders: HashMap<String, String> = HashMap()
    private val webViewClient: UrlInterceptingWebViewClient =
        UrlInterceptingWebViewClient()
    /**
     * Created in setupWebView, which must run before any load, because loadUrlFromIntent,
     * handleUrl and onPageStarted all write its trusted flag.
     */
    private lateinit var bridge: JavascriptBridge

    /**
     * Implementation of javascript interface for web view
     */
    private class JavascriptBridge(private val webView: WebView) {
        // set for each page: only pages of the app's own hosts may use the bridge
        @Volatile
        var trusted = false

        /**
         * Bridge methods run on a WebView background thread while trust is written on the UI
         * thread, which is why trusted is volatile. Untrusted pages get null, and the stored agent
         * key is refused here so it changes only through setAgent.
         */
        @JavascriptInterface
        fun getValue(key: String): String? {
            if (!trusted || key == "__USER_AGENT_KEY__") {
                // not supported, or the page is not on the app's own hosts
                return null
            }
            val preferences: SharedPreferences =
                AppPreferences.getPreferences(webView.context)
            return preferences.getString(key, null)
        }

        /**
         * A null value removes the key instead of storing null. apply updates the in-memory
         * preferences at once and writes the file later, so an immediate getValue already sees the
         * new value.
         */
        @JavascriptInterface
        fun setValue(key: String, value: String?) {
            if (!trusted || key == "__USER_AGENT_KEY__") {
                // not supported, or the page is not on the app's own hosts
                return
            }
            val preferences: SharedPreferences =
                AppPreferences.getPreferences(webView.context)
            val edit: SharedPreferences.Editor = preferences.edit()
            if (value == null) {
                edit.remove(key)
            } else {
                edit.putString(key, value)
            }
            edit.apply()
        }

        @JavascriptInterface
        fun clearHistory() {
            // WebView methods must run on the UI thread, so the call is posted rather than made on
            // the bridge thread.
            webView.post {
                webView.clearHistory()
            }
        }

        @JavascriptInterface
        fun getAgent(key: String): String? {
            // getString throws JSONException for an absent key, so a missing field is logged and
            // returned as null.
            return try {
                agentJson?.getString(key)
            } catch (e: JSONException) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Updates agentJson, stores the whole object under the reserved agent key and rebuilds the
         * user agent. For example, setAgent("id", "7") makes the next user agent contain "id":"7"
         * next to the fixed X-APP fields.
         */
        @JavascriptInterface
        fun setAgent(key: String, value: String?) {
            if (!trusted) {
                return
            }
            try {
                if (value == null) {
                    agentJson?.remove(key)
                } else {
                    agentJson?.put(key, value)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                return
            }
            val preferences: SharedPreferences =
                AppPreferences.getPreferences(webView.context)
            val edit: SharedPreferences.Editor = preferences.edit()
            edit.putString("__USER_AGENT_KEY__", agentJson.toString())
            edit.apply()
            // Posted for the same UI-thread reason as clearHistory; only requests made after this
            // runs carry the new agent.
            webView.post { webView.settings.userAgentString = buildUserAgent() }
        }

        /**
         * Visible to JavaScript as the getter getAgentAll(); it builds the JSON afresh from
         * agentJson on each call.
         */
        @get:JavascriptInterface
        val agentAll: String
            get() = buildUserAgent()

        @JavascriptInterface
        fun closeApp() {
            val context = webView.context
            // Only an Activity context can be finished; any other context makes this call do
            // nothing.
            if (context is Activity) {
                val activity =
                    context
                activity.finish()
            }
        }
    }

    /**
     * Inner, so it can read and write the activity's flags, binding and headers.
     */
    private inner class UrlInterceptingWebViewClient : WebViewClient() {
        /**
         * Older platforms call the String overload and newer ones the request overload; both end
         * in handleUrl.
         */
        @Suppress("DEPRECATION")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // return true in case the url was handled in a special way, not loaded in the web view
            return handleUrl(view, url)
        }

        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            // return true in case the url was handled in a special way, not loaded in the web view
            return handleUrl(view, request.url.toString())
        }

        /**
         * Always returns true, so the WebView never follows a link on its own. Special schemes
         * start another app, and every other URL is reloaded through loadUrl so extraHeaders go
         * with it.
         */
        private fun handleUrl(view: WebView, urlString: String): Boolean {
            if (urlString.startsWith("tel:")) {
                val intent =
                    Intent(Intent.ACTION_DIAL, Uri.parse(urlString))
                ContextCompat.startActivity(view.context, intent, null)
            } else if (urlString.startsWith("sms:")) {
                val intent =
                    Intent(Intent.ACTION_SENDTO, Uri.parse(urlString))
                ContextCompat.startActivity(view.context, intent, null)
            } else if (urlString.startsWith("mailto:")) {
                val intent =
                    Intent(Intent.ACTION_SENDTO, Uri.parse(urlString))
                ContextCompat.startActivity(view.context, intent, null)
            } else if (urlString.startsWith("share:")) {
                val intent =
                    Intent(Intent.ACTION_SEND)
                // The text after the prefix is shared as-is: "share:Hi%20there" sends
                // "Hi%20there", with no URL decoding.
                val message = urlString.substring("share:".length)
                intent.putExtra(Intent.EXTRA_TEXT, message)
                intent.setType("text/plain")
                ContextCompat.startActivity(
                    view.context,
                    Intent.createChooser(intent, "Send to friend"),
                    null
                )
            } else {
                // load url with custom extra headers
                // the page still shown may go on calling the bridge until the next one starts: trust is only taken away here,
                // and given in onPageStarted
                if (!isTrustedPage(urlString)) {
                    bridge.trusted = false
                }
                view.loadUrl(urlString, extraHeaders)
            }
            // do not load the url in the web view
            return true
        }

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            // Trust follows the URL that actually starts, so redirects and loads that never passed
            // through handleUrl still get the right flag.
            bridge.trusted = isTrustedPage(url)
        }

        override fun onPageFinished(view: WebView, url: String) {
            if (!errorDialogShown) {
                pageLoaded = true
                // The toolbar title becomes the page's own title, replacing the empty title set in
                // setupActionBar.
                supportActionBar?.title = view.title
                binding.progressBar.visibility = View.GONE
            }
        }

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            // The dialog appears only when nothing has loaded yet, the error text matches the
            // offline message exactly, and no dialog is already open. All other errors are
            // ignored.
            if (!pageLoaded && error.description == "net::ERR_INTERNET_DISCONNECTED" && !errorDialogShown) {
                errorDialogShown = true
                // load retry dialog
                val builder: MaterialAlertDialogBuilder =
                    MaterialAlertDialogBuilder(this@SpartacusWebViewActivity)
                        .setTitle(R.string.generic_error_title)
                        .setMessage(R.string.network_error_subhead)
                builder.setPositiveButton(
                    "reload",
                    DialogInterface.OnClickListener { dialog, which ->
                        errorDialogShown = false
                        binding.webView.reload()
                    }).create().show()
            }
        }
    }

    private class ExternalLinkChromeClient : WebChromeClient() {
        override fun onCreateWindow(
            view: WebView,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message
        ): Boolean {
            // With multiple windows enabled in setupWebView, new-window requests arrive here. The
            // link under the last touch opens in another app through ACTION_VIEW. With no link
            // under the touch, the call returns without opening anything.
            val hitTestResult: WebView.HitTestResult = view.hitTestResult
            val link: String = hitTestResult.extra ?: return false
            view.context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(link))
            )
            // Returning false tells the WebView that no new window was created.
            return false
        }
    }

    private val chromeClient: ExternalLinkChromeClient =
        ExternalLinkChromeClient()
    /**
     * Back moves through the web history first and closes the activity only when none is left.
     * After the bridge's clearHistory, the next back closes it.
     */
    override fun onBackPressed() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SpartacusWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        CookieManager.getInstance().setAcceptCookie(true)
        setupActionBar()
        // Must come before onResume, because loadUrlFromIntent uses the bridge this creates.
        setupWebView()
        val intentFilter: IntentFilter = IntentFilter()
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
    }

    private fun setupActionBar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts as back, so it also walks the web history.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, but loadUrlFromIntent returns at once after a page has loaded. A
        // first load that failed is tried again on the next resume.
        loadUrlFromIntent()
    }

    private fun setupWebView() {
        val settings = binding.webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.userAgentString = buildUserAgent()
        settings.setSupportMultipleWindows(true)
        // HTTPS pages may not load plain http subresources.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        bridge = JavascriptBridge(
            binding.webView
        )
        binding.webView.addJavascriptInterface(
            bridge, "bridge"
        )
        binding.webView.webViewClient = webViewClient
        binding.webView.webChromeClient = chromeClient
        extraHeaders["X-APP-AGENT"] = "android"
        val version: String? =
            this.packageManager.getPackageInfo(this.packageName, 0).versionName
        // versionName can be null, and the header then carries an empty string.
        extraHeaders["X-APP-VERSION"] = if(version != null)  version else ""
        extraHeaders["X-APP-PARTNER"] = "ROMEO"
    }

    // the bridge reads and writes the app's settings: only pages of the app's own hosts may use it
    private fun isTrustedPage(url: String?): Boolean {
        val uri: Uri = Uri.parse(url ?: return false)
        return uri.scheme == "https" &&
            (uri.authority == AppConfig.apiHost() || uri.authority == Uri.parse(getString(R.string.website_url)).authority)
    }

    private fun loadUrlFromIntent() {
        if (pageLoaded) {
            return
        }
        val intent: Intent? = getIntent()
        if (intent != null) {
            val url: String? = intent.getStringExtra("EXTRA_URL")
            if (url != null) {
                // Set here because this first load bypasses handleUrl, so the page gets its trust
                // before any script can run.
                bridge.trusted = isTrustedPage(url)
                this.binding.webView.loadUrl(url, extraHeaders)
                return
            }
        }
        // A missing intent or missing EXTRA_URL closes the activity, since there is nothing to
        // show.
        finish()
    }

    companion object {
        /**
         * Lives in the companion, so all instances of the activity share it, and it starts empty
         * with each process.
         */
        private var agentJson: JSONObject? = JSONObject()

        private fun buildUserAgent(): String {
            try {
                // Copying through the text keeps the fixed keys out of agentJson. Because they are
                // written after the copy, they overwrite any page value with the same name.
                val agent = JSONObject(agentJson.toString())
                agent.put("X-APP-AGENT", "android")
                val version: String? =
                    EvbeRioApplication.getInstance().getPackageManager()
                        .getPackageInfo(EvbeRioApplication.getInstance().getPackageName(), 0)
                        .versionName
                // When versionName is null, put removes the key instead of storing null.
                agent.put("X-APP-VERSION", version)
                agent.put("X-APP-SYSTEM-VERSION", Build.VERSION.SDK_INT.toString())
                val language = Locale.getDefault().toString()
                agent.put("X-APP-LANGUAGE", language)
                agent.put("X-APP-PARTNER", "ROMEO")
                return agent.toString()
            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            // Any JSON or package lookup failure gives an empty JSON object as the user agent.
            return "{}"
        }
    }
}

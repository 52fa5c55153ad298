/*
 * Shows the page named by the EXTRA_URL intent extra in a WebView under a toolbar. Every load it
 * starts itself sends app headers, and its user agent is a JSON string built from shared headers.
 * onCreate sets up the view and bridge, and onResume loads the URL until a page has finished once.
 * PageWebViewClient hands tel, sms, mailto and share links to other apps and reloads other links
 * itself. It also keeps JsBridge.trusted in step with the current page's host. JsBridge lets page
 * script reach the default SharedPreferences and the companion's headers object, which feeds
 * userAgent.
 */
package com.evberio.android.app.travel.travel_overview.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.ConnectivityManager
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
import com.evberio.android.app.R
import com.evberio.android.app.core.EvbeRioApplication
import app.databinding.WebViewToolbarBinding
import config.AppConfig
import org.json.JSONException
import org.json.JSONObject
import android.preference.PreferenceManager
import java.util.Locale

class SpartacusWebViewActivity : AppCompatActivity() {
    private lateinit var binding: WebViewToolbarBinding
    /**
     * Set once a page finishes while no error dialog is up. After that, onResume no longer reloads
     * the intent URL, so coming back to the activity keeps the current page.
     */
    private var pageFinished = false
    /**
     * True while the offline dialog is up. It blocks further dialogs and keeps onPageFinished from
     * marking the page done.
     */
    private var errorShown = false
    private val webViewClient = PageWebViewClient()
    private val chromeClient = WindowChromeClient()
    /**
     * Filled in setupWebView, which onCreate runs before onResume's first load.
     */
    private val extraHeaders = HashMap<String, String>()
    /**
     * Created in setupWebView, so loadUrlFromIntent and the client callbacks depend on onCreate
     * having run first.
     */
    private lateinit var bridge: JsBridge

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WebViewToolbarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        CookieManager.getInstance().setAcceptCookie(true)
        setupActionBar()
        setupWebView()
        val connFilter = IntentFilter()
        connFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
    }

    override fun onResume() {
        super.onResume()
        loadUrlFromIntent()
    }

    private fun loadUrlFromIntent() {
        // Without this guard, every resume (for example, returning from the dialer) would throw
        // away the current page and load the start URL again.
        if (pageFinished) {
            return
        }
        // A missing extra closes the activity, since there is nothing to show.
        val url = intent?.getStringExtra("EXTRA_URL")
        if (url != null) {
            // Trust is set before loading so the bridge matches the page about to appear.
            // onPageStarted sets it again for the URL that actually starts.
            bridge.trusted = isTrustedPage(url)
            binding.webView.loadUrl(url, extraHeaders)
        } else {
            finish()
        }
    }

    private fun setupActionBar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(true)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        // The agent is the companion's JSON string, so pages see headers stored through setAgent
        // as well as the fixed fields.
        binding.webView.settings.userAgentString = userAgent
        binding.webView.settings.setSupportMultipleWindows(true)
        binding.webView.settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)
        bridge = JsBridge(binding.webView)
        // Page script calls window.bridge methods on a WebView background thread. This is why
        // trusted is @Volatile and why JsBridge posts its WebView changes.
        binding.webView.addJavascriptInterface(bridge, "bridge")
        binding.webView.webViewClient = webViewClient
        binding.webView.webChromeClient = chromeClient
        extraHeaders["X-APP-AGENT"] = "android"
        val pkgInfo = packageManager.getPackageInfo(packageName, 0)
        // versionName may be null, and then an empty header is sent.
        extraHeaders["X-APP-VERSION"] = pkgInfo.versionName ?: ""
        extraHeaders["X-APP-PARTNER"] = "ROMEO"
    }

    // the bridge reads and writes the app's settings: only pages of the app's own hosts may use it
    private fun isTrustedPage(url: String?): Boolean {
        // Example: https on the API host or the website's host is trusted, but http on the same
        // host, or any other host, is not. A null URL is untrusted. authority includes any port,
        // so a port must match too.
        val uri = Uri.parse(url ?: return false)
        return uri.scheme == "https" &&
                (uri.authority == AppConfig.apiHost() || uri.authority == Uri.parse(getString(R.string.website_url)).authority)
    }

    override fun onBackPressed() {
        // Back first walks the WebView history and leaves the activity only when there is none.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow acts like the back key.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private inner class PageWebViewClient : WebViewClient() {
        @Suppress("OVERRIDE_DEPRECATION")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return handleUrl(view, url)
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return handleUrl(view, request.url.toString())
        }

        /**
         * Always returns true, so the WebView never follows a link on its own. Scheme links go to
         * other apps, and all other links are loaded here so that extraHeaders go with them.
         */
        private fun handleUrl(view: WebView, url: String): Boolean {
            if (url.startsWith("tel:")) {
                ContextCompat.startActivity(view.context, Intent(Intent.ACTION_DIAL, Uri.parse(url)), null)
            } else if (url.startsWith("sms:")) {
                ContextCompat.startActivity(view.context, Intent(Intent.ACTION_SENDTO, Uri.parse(url)), null)
            } else if (url.startsWith("mailto:")) {
                ContextCompat.startActivity(view.context, Intent(Intent.ACTION_SENDTO, Uri.parse(url)), null)
            } else if (url.startsWith("share:")) {
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                // Example: "share:Hello" gives the text "Hello", since substring(6) drops the six
                // characters of "share:".
                sendIntent.putExtra(Intent.EXTRA_TEXT, url.substring(6))
                sendIntent.type = "text/plain"

                ContextCompat.startActivity(view.context, Intent.createChooser(sendIntent, "Send to friend"), null)
            } else {
                // the page still shown may go on calling the bridge until the next one starts: trust is only taken away here,
                // and given in onPageStarted
                if (!isTrustedPage(url)) {
                    bridge.trusted = false
                }
                view.loadUrl(url, extraHeaders)
            }
            return true
        }

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            // Grants or removes trust by the URL that actually started, whatever led to the load,
            // including reloads.
            bridge.trusted = isTrustedPage(url)
        }

        override fun onPageFinished(view: WebView, url: String) {
            // While the offline dialog is up, the finished error page must not count as loaded.
            // Otherwise onResume would stop retrying and the toolbar would show the error page's
            // title.
            if (!errorShown) {
                pageFinished = true
                supportActionBar?.title = view.title
                binding.progressBar.visibility = View.GONE
            }
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            // Only the disconnected error before any page has finished opens a dialog. It is
            // matched by its exact description text, and all other errors pass without action
            // here.
            if (!pageFinished && error.description == "net::ERR_INTERNET_DISCONNECTED" && !errorShown) {
                errorShown = true
                val builder = MaterialAlertDialogBuilder(this@SpartacusWebViewActivity)
                        .setTitle(R.string.SPARTACUS_ERROR)
                        .setMessage(R.string.SPARTACUS_OFFLINE_MESSAGE)
                // errorShown is cleared before reloading so that a repeated failure can show the
                // dialog again.
                builder.setPositiveButton("reload") { dialog, which ->
                    errorShown = false
                    binding.webView.reload()
                }.create().show()
            }
        }
    }

    // on new window open new external window
    private class WindowChromeClient : WebChromeClient() {
        /**
         * Opens the link under the touch point with an external app. hitTestResult.extra is null
         * when the touch was not on a link or image, and then nothing opens. Returning false tells
         * the WebView that no child window was created.
         */
        override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
            val result = view.hitTestResult
            val url = result.extra ?: return false
            view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            return false
        }
    }

    /**
     * getValue, setValue and setAgent do nothing for an untrusted page. getValue and setValue also
     * refuse __USER_AGENT_KEY__, the preference key under which setAgent saves the headers JSON.
     */
    private class JsBridge(private val webView: WebView) {
        @Volatile var trusted = false

        @JavascriptInterface
        fun getValue(id: String): String? {
            return if (!trusted || id == "__USER_AGENT_KEY__") {
                null
            } else {
                PreferenceManager.getDefaultSharedPreferences(webView.context).getString(id, null)
            }
        }

        @JavascriptInterface
        fun getAgent(id: String): String? {
            // getString throws JSONException for a missing key, which ends here as a null result.
            try {
                if (headers != null) {
                    return headers!!.getString(id)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        @JavascriptInterface
        fun getAgentAll(): String {
            return userAgent
        }

        @JavascriptInterface
        fun setValue(id: String, data: String?) {
            if (!trusted || id == "__USER_AGENT_KEY__") {
                return
            }
            val editor = PreferenceManager.getDefaultSharedPreferences(webView.context).edit()
            // A null value deletes the key instead of storing null.
            if (data == null) {
                editor.remove(id)
            } else {
                editor.putString(id, data)
            }
            editor.apply()
        }

        @JavascriptInterface
        fun setAgent(id: String, value: String?) {
            if (!trusted) {
                return
            }
            // The shared headers change first, then the whole object is saved under
            // __USER_AGENT_KEY__ and the agent string is rebuilt. A JSONException returns early,
            // before anything is saved.
            try {
                if (value == null) {
                    if (headers != null) {
                        headers!!.remove(id)
                    }
                } else {
                    if (headers != null) {
                        headers!!.put(id, value)
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                return
            }
            val editor = PreferenceManager.getDefaultSharedPreferences(webView.context).edit()
            editor.putString("__USER_AGENT_KEY__", headers.toString())
            editor.apply()
            // WebView settings must be changed on the UI thread, and this method runs on the
            // bridge thread.
            webView.post { webView.settings.userAgentString = userAgent }
        }

        @JavascriptInterface
        fun clearHistory() {
            // clearHistory must run on the UI thread, so it is posted.
            webView.post { webView.clearHistory() }
        }

        @JavascriptInterface
        fun closeApp() {
            if (webView.context is Activity) {
                (webView.context as Activity).finish()
            }
        }
    }

    companion object {
        /**
         * Shared by all instances of the activity and by the bridge. setAgent writes it and
         * userAgent reads it, so headers set by one page stay for later activities in the same
         * process.
         */
        private var headers: JSONObject? = JSONObject()

        /**
         * Copies headers through a JSON round trip, then writes the fixed keys over the copy, so
         * setAgent cannot replace them. Example: headers {"a":"1"} gives
         * {"a":"1","X-APP-AGENT":"android",...}. A JSONException or a missing package gives "{}".
         */
        private val userAgent: String
            get() {
                try {
                    val json = JSONObject(headers.toString())
                    json.put("X-APP-AGENT", "android")
                    json.put("X-APP-VERSION",
                            EvbeRioApplication.instance.packageManager.getPackageInfo(EvbeRioApplication.instance.packageName, 0).versionName)
                    json.put("X-APP-SYSTEM-VERSION", Build.VERSION.SDK_INT.toString())
                    json.put("X-APP-LANGUAGE", Locale.getDefault().toString())
                    json.put("X-APP-PARTNER", "ROMEO")
                    return json.toString()
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
                return "{}"
            }
    }
}

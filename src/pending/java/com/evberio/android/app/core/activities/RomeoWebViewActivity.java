/*
 * Hosts a web page in a WebView that is set up from intent extras: the start URL, an optional
 * fallback URL, a title, whether JavaScript runs, and whether a custom title keeps the page's own
 * title and icon out of the action bar. The WebViewClient filters navigation. Special URL suffixes
 * close the screen or hand a link to another app, and only http or https links on the matching
 * hosts load inside the view. The WebChromeClient drives the progress bar and, unless a custom
 * title is requested, copies the page title and icon into the action bar.
 */
package com.evberio.android.app.core.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.evberio.android.app.utils.DialogUtils;

import databinding.ActivityRomeoWebViewBinding;

public class RomeoWebViewActivity extends base.BaseActivity {
    private ActivityRomeoWebViewBinding binding;
    /**
     * The page to load after an error is reported; it is null when the extra is absent, and then
     * error pages are left as they are.
     */
    private String fallbackUrl;
    private androidx.appcompat.app.ActionBar actionBar;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Read by the chrome client callbacks. onCreate sets it before the first load, since unboxing
     * a null here would throw.
     */
    private Boolean useCustomTitle;
    private WebViewClient webViewClient = new WebViewClient() {
        public void onReceivedError(WebView view, int statusCode, String description, String failingUrl) {
            if (RomeoWebViewActivity.this.fallbackUrl != null) {
                view.loadUrl(RomeoWebViewActivity.this.fallbackUrl);
            }
        }

        // Own hosts stay in the web view; anything else is opened externally.
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The marker suffixes are checked before the host test, so they work on any host. Each
            // one returns true, so the WebView never loads the marker URL itself.
            if (url.endsWith("#examplechat-close")) {
                view.stopLoading();
                RomeoWebViewActivity.this.finish();
                return true;
            } else if (url.endsWith("#examplechat-externallink")) {
                // The URL is kept up to and including the last occurrence of character code 35,
                // which drops the marker words after it before the link is handed out.
                openExternalLink(url.substring(0, url.lastIndexOf(35) + 1));
                return true;
            } else if (url.endsWith("#examplechat-externallink-and-close")) {
                openExternalLink(url.substring(0, url.lastIndexOf(35) + 1));
                view.stopLoading();
                RomeoWebViewActivity.this.finish();
                return true;
            } else if (isOwnHost(url)) {
                // Returning false lets the WebView load the page itself.
                return false;
            } else {
                // A link to a foreign host leaves the app: it is handed to another app and this
                // screen closes.
                openExternalLink(url);
                view.stopLoading();
                RomeoWebViewActivity.this.finish();
                return true;
            }
        }

        private boolean isOwnHost(String url) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            // Only http or https, in any letter case and with a host, can match, so other schemes
            // are always handed out.
            if (scheme == null || host == null || !scheme.matches("(?i)https?")) {
                return false;
            }
            return host.matches("(?i)(.*\\.)?(examplechat|chat|chatapp)\\.example");
        }

        private void openExternalLink(String url) {
            try {
                RomeoWebViewActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                DialogUtils.showMessage(RomeoWebViewActivity.this, 2132017722);
            }
        }
    };
    private WebChromeClient webChromeClient = new WebChromeClient() {
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar hides only at exactly 100 and shows for any lower value, so each new
            // navigation brings it back.
            if (newProgress == 100) {
                RomeoWebViewActivity.this.progressBar.setVisibility(View.GONE);
            } else {
                RomeoWebViewActivity.this.progressBar.setVisibility(View.VISIBLE);
            }
        }

        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
            // Without a custom title, the page's icon is placed in the action bar.
            if (!RomeoWebViewActivity.this.useCustomTitle.booleanValue()) {
                RomeoWebViewActivity.this.actionBar.w(new BitmapDrawable(RomeoWebViewActivity.this.getResources(), icon));
                RomeoWebViewActivity.this.actionBar.u(true);
            }
        }

        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Without a custom title, the page title overwrites the EXTRA_TITLE text set in
            // setupActionBar.
            if (!RomeoWebViewActivity.this.useCustomTitle.booleanValue()) {
                RomeoWebViewActivity.this.actionBar.B(title);
            }
        }
    };

    private void initProgressBar() {
        this.progressBar = this.binding.progressBar;
    }

    private void initWebView() {
        this.webView = this.binding.webView;
        this.webView.setWebChromeClient(this.webChromeClient);
        this.webView.setWebViewClient(this.webViewClient);
        // JavaScript stays off unless the intent asks for it.
        this.webView.getSettings().setJavaScriptEnabled(getIntent().getBooleanExtra("EXTRA_ENABLE_JAVASCRIPT", false));
    }

    private void setupActionBar(String title) {
        setSupportActionBar(this.binding.toolbar);
        this.actionBar = getSupportActionBar();
        if (this.actionBar != null) {
            this.actionBar.B(title);
            this.actionBar.u(true);
            this.actionBar.t(true);
            this.actionBar.s(true);
        }
    }

    public void onBackPressed() {
        // Back steps through the WebView history first and only leaves the activity when there is
        // nothing to go back to.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = ActivityRomeoWebViewBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());
        // All extras are read and both bars are set up before loadUrl, because the client
        // callbacks use actionBar, progressBar and useCustomTitle as soon as loading starts.
        this.fallbackUrl = getIntent().getStringExtra("EXTRA_FALLBACK_FILE_URL");
        this.useCustomTitle = Boolean.valueOf(getIntent().getBooleanExtra("USE_CUSTOM_TITLE", false));
        setupActionBar(getIntent().getStringExtra("EXTRA_TITLE"));
        initProgressBar();
        initWebView();
        this.webView.loadUrl(getIntent().getStringExtra("EXTRA_URL"));
    }
}

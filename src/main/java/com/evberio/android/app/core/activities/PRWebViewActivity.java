/*
 * Shows a web page in a WebView inside an activity, taking the URL, title, toolbar icon, fallback
 * URL and JavaScript switch from intent extras. onCreate reads the fallback URL, sets up the
 * toolbar, finds the progress bar and installs both clients before loading EXTRA_URL, because the
 * clients write to those fields. For each navigation, the WebViewClient decides whether a link
 * stays in the WebView, goes to an external app, or closes the activity, and it loads the fallback
 * URL on errors. The WebChromeClient copies page progress, favicon and title into the progress bar
 * and action bar.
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

import java.util.Locale;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.evberio.android.app.R;
import com.evberio.android.app.core.utils.UiMessageHelper;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Activity for wrapping a (simple) {@link WebView}.
 * <p/>
 * The params are passed over the intent.
 */
public class PRWebViewActivity extends PRBaseActivity {
    private WebView webView;
    private ActionBar actionBar;
    /**
     * Loaded in place of a page that fails to load; when null, errors leave the WebView as it is.
     */
    private String fallbackUrl;
    private ProgressBar progressBar;

    private WebViewClient webViewClient = new WebViewClient() {
        // Hands the URL to any app that handles ACTION_VIEW; if no such app exists, a toast
        // reports an internal error instead of the exception escaping.
        private void openExternalLink(String url) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                UiMessageHelper.showToastWithResId(PRWebViewActivity.this, R.string.error_unknown_internal);
            }
        }

        // Accepts only http or https URLs whose lowercased host is one of the two listed domains
        // or a subdomain of them. A host with "m." before an allowed domain matches, while a host
        // that ends with the domain text without a dot before it does not.
        private boolean isOwnSite(String url) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if (scheme == null || host == null) {
                return false;
            }
            if (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) {
                return false;
            }
            host = host.toLowerCase(Locale.ROOT);
            return matchesDomain(host, "acmechat.example") || matchesDomain(host, "buddyhub.example");
        }

        private boolean matchesDomain(String host, String domain) {
            return host.equals(domain) || host.endsWith("." + domain);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (fallbackUrl != null) {
                view.loadUrl(fallbackUrl);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // catch localapp implementation (closes webview)
            if (url.endsWith("#acmechat-close")) {
                view.stopLoading();
                finish();
                return true;
            }

            // catch localapp implementation (opens url in external browser and keeps webview open)
            if (url.endsWith("#acmechat-externallink")) {
                // Cuts the URL right after its last '#', dropping the marker text but keeping the
                // '#', before opening it externally.
                openExternalLink(url.substring(0, url.lastIndexOf('#') + 1));
                return true;
            }

            // catch localapp implementation (opens url in external browser and closes webview)
            if (url.endsWith("#acmechat-externallink-and-close")) {
                openExternalLink(url.substring(0, url.lastIndexOf('#') + 1));
                view.stopLoading();
                finish();
                return true;
            }

            // open links for the app's own sites by default in webview
            if (isOwnSite(url)) {
                // Returning false lets the WebView load the page itself.
                return false;
            }

            // open links for external sites by default in external webbrowser
            openExternalLink(url);

            // Any other link leaves the app, so the wrapper is closed once the link has been
            // handed off.
            view.stopLoading();
            finish();
            return true;
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar shows for any progress below 100 and hides once loading completes.
            if (newProgress == 100) progressBar.setVisibility(View.GONE);
            else progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);

            // Replaces the icon from EXTRA_ICON with the page's favicon as soon as one arrives.
            actionBar.setIcon(new BitmapDrawable(getResources(), icon));
            actionBar.setDisplayShowHomeEnabled(true);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            actionBar.setTitle(title);
        }
    };

    private void setupWebView() {
        webView = findViewById(R.id.webview_activity_webview);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);

        // JavaScript stays off unless the caller sets EXTRA_ENABLE_JAVASCRIPT to true.
        final boolean shouldEnableJavascript = getIntent().getBooleanExtra("EXTRA_ENABLE_JAVASCRIPT", false);

        webView.getSettings().setJavaScriptEnabled(shouldEnableJavascript);
    }

    private void setupToolbar(String title, int icon) {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Kept in a field so the chrome client can update the title and icon as pages load.
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setIcon(AppCompatResources.getDrawable(this, icon));
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }
    }

    private void findProgressBar() {
        progressBar = findViewById(R.id.webview_progress_bar);
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and leaves the activity only when there is no page
        // to return to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview_activity);

        fallbackUrl = getIntent().getStringExtra("EXTRA_FALLBACK_FILE_URL");
        // Without EXTRA_ICON, the application's own launcher icon is used.
        setupToolbar(getIntent().getStringExtra("EXTRA_TITLE"), getIntent().getIntExtra("EXTRA_ICON", getApplicationInfo().icon));
        findProgressBar();
        // Runs after the toolbar and progress bar are set up because the clients it installs write
        // to both.
        setupWebView();

        webView.loadUrl(getIntent().getStringExtra("EXTRA_URL"));
    }
}

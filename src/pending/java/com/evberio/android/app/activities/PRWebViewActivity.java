/*
 * Shows a web page inside the app, configured by intent extras, with a spinner dialog while each
 * page loads. PageClient decides every navigation. URLs that end in the close or external-link
 * markers finish the activity and/or hand the URL to another app. Other URLs that do not match the
 * allowed host pattern are opened externally and the activity finishes; matching URLs load in
 * place. A failed load switches to the fallback URL when one was given, and back steps through the
 * web history before it leaves the screen.
 */
package com.evberio.android.app.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evberio.android.app.R;
import com.evberio.android.app.utils.DrawableUtils;
import com.evberio.android.app.utils.WidgetHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Activity that displays a webview and allows handling of URLs.
 *
 * Use this activity whenever you need to display a web page within the scope of your app.
 *
 * Supported intent extras:
 * EXTRA_TITLE: String
 * EXTRA_ICON Integer - resource id of a drawable
 * EXTRA_URL String - The url to be loaded
 * EXTRA_FALLBACK_FILE_URL String - The url to be loaded if loading fails
 * EXTRA_ENABLE_JAVASCRIPT - boolean - set to true to allow javascript in the script
 */
public class PRWebViewActivity extends PRBaseActivity {

    private WebView webView;
    /**
     * Read once in onCreate; when null, load errors leave the WebView's own error page showing.
     */
    private String fallbackUrl;
    private ProgressDialog progressDialog;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview_activity);

        fallbackUrl = getIntent().getStringExtra("EXTRA_FALLBACK_FILE_URL");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getIntent().getStringExtra("EXTRA_TITLE"));
        // Without EXTRA_ICON, the application's own launcher icon is used.
        actionBar.setIcon(DrawableUtils.getDrawable(this, getIntent().getIntExtra("EXTRA_ICON", getApplicationInfo().icon)));

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading_generic));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        webView = (WebView)findViewById(R.id.webview_activity_webview);
        webView.setWebViewClient(new PageClient(this));
        webView.loadUrl(getIntent().getStringExtra("EXTRA_URL"));
        // JavaScript stays off unless the caller passes true.
        webView.getSettings().setJavaScriptEnabled(getIntent().getBooleanExtra("EXTRA_ENABLE_JAVASCRIPT", false));
    }

    /**
     * Handle back key - navigates back within the webview history if possible.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the client stops page callbacks from reaching this destroyed activity and its
        // dialog.
        webView.setWebViewClient(null);
    }

    private static final class PageClient extends WebViewClient {
        /**
         * Every callback goes through this reference to reach the dialog, the fallback URL and
         * finish().
         */
        private PRWebViewActivity activity;

        public PageClient(PRWebViewActivity activityIn) {
            activity = activityIn;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            activity.progressDialog.show();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The dialog is hidden and then dismissed, so it is released rather than only made
            // invisible.
            activity.progressDialog.hide();
            activity.progressDialog.dismiss();
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean consumed = true;
            // The suffixes are distinct: a URL ending in "#evberio-externallink-and-close" does
            // not end in "#evberio-externallink", so the order of these checks does not change the
            // outcome.
            if (url.endsWith("#evberio-close")) {
                view.stopLoading();
                activity.finish();
            } else if (url.endsWith("#evberio-externallink")) {
                int index = url.lastIndexOf("#");
                String newUrl = url.substring(0, index + 1);
                openExternal(newUrl);
            } else if (url.endsWith("#evberio-externallink-and-close")) {
                int index = url.lastIndexOf("#");
                String newUrl = url.substring(0, index + 1);
                openExternal(newUrl);
                view.stopLoading();
                activity.finish();
            } else {
                Pattern urlRegex = Pattern.compile("https?.*[sS]ample[sS]ite.example.*");
                Matcher matcher = urlRegex.matcher(url);
                if (!matcher.matches()) {
                    openExternal(url);
                    view.stopLoading();
                    activity.finish();
                } else {
                    consumed = false;
                }
            }
            // true tells the WebView that the URL was handled here and must not be loaded; false
            // lets it load normally.
            return consumed;
        }

        private void openExternal(String url) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // This goes through the base class startActivity, which already retries with a
                // chooser; only a failure of that retry reaches the catch.
                activity.startActivity(intent);
            } catch(ActivityNotFoundException e) {
                WidgetHelper.showInfoCrouton2(activity, R.string.error_unknown_internal);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // A fallback URL that also fails to load calls this method again and loads the same
            // URL once more.
            if(activity.fallbackUrl != null)
                view.loadUrl(activity.fallbackUrl);
        }
    }
}

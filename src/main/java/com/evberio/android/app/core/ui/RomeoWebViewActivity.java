/*
 * Loads one URL taken from the intent into a web view, with the toolbar title, a fallback URL,
 * JavaScript and custom-title mode also set by intent extras. The view stays invisible until a
 * page finishes loading, and on pages of one host a script first hides the menu, action and footer
 * elements. Links ending in marker fragments close the screen, open the link in another app, or
 * both. Links on the three listed domains load in place, and any other link opens externally and
 * closes the screen. The chrome client drives the progress bar and, unless a custom title is used,
 * copies the page title and icon to the action bar.
 */
package com.evberio.android.app.core.ui;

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
import app.core.ui.BaseActivity;
import app.databinding.WebViewBinding2;
import com.evberio.android.app.R;
import com.evberio.android.app.core.utils.UiMessageHelper;

/**
 * Shows a single URL from the intent extras and keeps links on the evberio.com, romeo.com and
 * romeoapp.com hosts inside the view.
 */
public class RomeoWebViewActivity extends BaseActivity {
  /**
   * Public key for the page loaded when a load error is reported; the other extra keys are
   * private.
   */
  public static final String EXTRA_FALLBACK_FILE_URL = "EXTRA_FALLBACK_FILE_URL";
  private static final String EXTRA_TITLE = "EXTRA_TITLE";
  private static final String EXTRA_URL = "EXTRA_URL";
  private static final String EXTRA_ENABLE_JAVASCRIPT = "EXTRA_ENABLE_JAVASCRIPT";
  private static final String USE_CUSTOM_TITLE = "USE_CUSTOM_TITLE";
  private WebView webView;
  private ProgressBar progressBar;
  private String fallbackUrl;
  /**
   * Boxed flag set in onCreate; when true, the page's own title and icon are not copied to the
   * action bar.
   */
  private Boolean useCustomTitle;
  private ActionBar actionBar;

  private WebViewBinding2 binding;

  private WebViewClient webViewClient =
      new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
          // Only URLs containing this host get the script, and its callback reveals the view, so
          // those elements are hidden before the page is first shown.
          if (url.contains("www.romeo.com")) {
            view.evaluateJavascript(
                "var elements = document.querySelectorAll('.gridlove-actions, .gridlove-menu, .gridlove-footer'); "
                    + "for (var i = 0; i < elements.length; i++) {     elements[i].style.display = 'none'; }",
                result -> showWebView(result));
          } else {
            showWebView(null);
          }
        }

        private void showWebView(String result) {
          webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(
            WebView view, int errorCode, String description, String failingUrl) {
          // With no fallback extra, nothing is done here.
          if (fallbackUrl != null) {
            view.loadUrl(fallbackUrl);
          }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
          // Marker fragments are checked before the host rules, so they take effect on any domain.
          if (url.endsWith("#evberio-close")) {
            view.stopLoading();
            finish();
            return true;
          }

          if (url.endsWith("#evberio-externallink")) {
            openExternalLink(url.substring(0, url.lastIndexOf('#') + 1));
            return true;
          }

          // This case is still reachable after the previous check, because this suffix does not
          // end with "#evberio-externallink".
          if (url.endsWith("#evberio-externallink-and-close")) {
            openExternalLink(url.substring(0, url.lastIndexOf('#') + 1));
            view.stopLoading();
            finish();
            return true;
          }

          // Returning false lets the web view load the link itself.
          if (isHostOf(url, "evberio.com")) {
            return false;
          }

          if (isHostOf(url, "romeo.com")) {
            // internal link, stays in the web view
            return false;
          }

          if (isHostOf(url, "romeoapp.com")) {
            // internal link, stays in the web view
            return false;
          }

          // Any other link, including non-http schemes, is handed to another app and the screen
          // closes.
          openExternalLink(url);
          view.stopLoading();
          finish();
          return true;
        }

        private boolean isHostOf(String url, String domain) {
          Uri uri = Uri.parse(url);
          String scheme = uri.getScheme();
          String host = uri.getHost();
          if (scheme == null || host == null) {
            return false;
          }
          scheme = scheme.toLowerCase(Locale.ROOT);
          if (!scheme.equals("http") && !scheme.equals("https")) {
            return false;
          }
          host = host.toLowerCase(Locale.ROOT);
          return host.equals(domain) || host.endsWith("." + domain);
        }

        private void openExternalLink(String url) {
          try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
          } catch (ActivityNotFoundException e) {
            // When no app can handle the URL, a snackbar shows the generic error instead.
            UiMessageHelper.showDefaultSnackbar(RomeoWebViewActivity.this, R.string.error_unknown);
          }
        }
      };
  private WebChromeClient webChromeClient =
      new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
          super.onProgressChanged(view, newProgress);

          // The bar is visible while loading and hidden once progress reaches 100.
          if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);
          } else {
            progressBar.setVisibility(View.VISIBLE);
          }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
          super.onReceivedIcon(view, icon);

          if (!useCustomTitle) {
            actionBar.setIcon(new BitmapDrawable(getResources(), icon));
            actionBar.setDisplayShowHomeEnabled(true);
          }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
          super.onReceivedTitle(view, title);
          if (!useCustomTitle) {
            actionBar.setTitle(title);
          }
        }
      };

  @Override
  public void onBackPressed() {
    // Back steps through the web view's history before leaving the screen.
    if (webView.canGoBack()) {
      webView.goBack();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
      binding = WebViewBinding2.inflate(getLayoutInflater());
      setContentView(binding.getRoot());

      // These are read before the web view is set up, because the clients use them while pages
      // load.
      fallbackUrl = getIntent().getStringExtra(EXTRA_FALLBACK_FILE_URL);
      useCustomTitle = getIntent().getBooleanExtra(USE_CUSTOM_TITLE, false);

    // The toolbar is set up before loading, so actionBar is assigned before any title or icon
    // callback arrives.
    setupToolbar(getIntent().getStringExtra(EXTRA_TITLE));
    initProgressBar();
    initWebView();

    final String url = getIntent().getStringExtra(EXTRA_URL);
    webView.loadUrl(url);
  }

  private void initProgressBar() {
    progressBar = binding.progressBar;
  }

  private void initWebView() {
    webView = binding.webView;
    // Stays hidden until onPageFinished makes it visible.
    webView.setVisibility(View.INVISIBLE);
    webView.setWebChromeClient(webChromeClient);
    webView.setWebViewClient(webViewClient);
    // JavaScript is off unless the extra is present and true.
    webView.getSettings().setJavaScriptEnabled(getIntent().getBooleanExtra(EXTRA_ENABLE_JAVASCRIPT, false));
  }

  private void setupToolbar(String title) {
    setSupportActionBar(binding.toolbar);
    actionBar = getSupportActionBar();

    // The title and up button are only set when the toolbar produced an action bar.
    if (actionBar != null) {
      actionBar.setTitle(title);
      actionBar.setDisplayShowHomeEnabled(true);
      actionBar.setDisplayShowTitleEnabled(true);
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
  }
}

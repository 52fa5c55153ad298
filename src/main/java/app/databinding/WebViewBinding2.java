/*
 * Wraps the web_view2 layout: a ConstraintLayout root holding an androidx Toolbar, a WebView and a
 * ProgressBar. The one-argument inflate forwards to the three-argument form with no parent, which
 * inflates the tree, attaches it on request and hands the root to bind. bind resolves toolbar,
 * web_view and progress_bar in that order and throws naming the first missing id.
 */
package app.databinding;

import com.evberio.android.app.R;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;


public final class WebViewBinding2 {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final WebView webView;

  @NonNull
  public final ProgressBar progressBar;

  private WebViewBinding2(@NonNull ConstraintLayout rootView, @NonNull Toolbar toolbar,
      @NonNull WebView webView, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.webView = webView;
    this.progressBar = progressBar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebViewBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params for the root. addView attaches it afterwards and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.web_view2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebViewBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar;
      // The cast is to the androidx Toolbar, so a platform android.widget.Toolbar under this id
      // fails here with a ClassCastException.
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new WebViewBinding2((ConstraintLayout) rootView, toolbar, webView, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is a NullPointerException whose message holds the full resource name, so a
    // caller that catches it learns which view was absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps a screen with a RelativeLayout root holding title and subtitle TextViews, a ProgressBar, a
 * WebView and a Toolbar. Either inflate overload ends in bind, which finds the five children by id
 * in a fixed order and creates the binding only when all exist. The first missing child is
 * reported by resource name through a NullPointerException.
 */
package app.databinding;

import com.evberio.android.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

public final class WebViewBinding {
  private final RelativeLayout rootView;

  public final TextView titleView;

  public final TextView subtitleView;

  public final ProgressBar progress;

  public final WebView webView;

  public final Toolbar toolbar;

  private WebViewBinding(RelativeLayout rootView, TextView titleView, TextView subtitleView,
      ProgressBar progress, WebView webView, Toolbar toolbar) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.progress = progress;
    this.webView = webView;
    this.toolbar = toolbar;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static WebViewBinding inflate(LayoutInflater inflater) {
    // Calls the full overload with a null parent and no attaching, so addView never runs on null.
    return inflate(inflater, null, false);
  }

  public static WebViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so inflate returns the RelativeLayout root for bind; when
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WebViewBinding bind(View rootView) {
    int id;
    // Every id is assigned before its lookup; if title_view_2 is present but subtitle_view is not,
    // the message names subtitle_view and the progress, web_view_2 and toolbar checks are skipped.
    missingId: {
      id = R.id.title_view_2;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.subtitle_view;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      // This is the progress id, while ProgressTextBinding looks up progress_2, so the two layouts
      // bind their progress bars through different ids.
      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.web_view_2;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The generic result is cast to the AndroidX Toolbar on assignment; a view of another class
      // with this id throws ClassCastException.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all five children are found; another root
      // type throws ClassCastException here.
      return new WebViewBinding((RelativeLayout) rootView, titleView, subtitleView, progress,
          webView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

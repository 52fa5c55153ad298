/*
 * Binds the view_pager_screen layout: a ViewPager2, a progress bar and a title text under a
 * ConstraintLayout root. inflate builds the layout and hands it to bind. bind looks up
 * progress_bar_4, title_view_5 and view_pager in that order and throws for the first one that is
 * absent.
 */
package app.databinding;

import com.evberio.android.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

public final class ViewPagerScreenBinding {
  private final ConstraintLayout rootView;

  public final ProgressBar progressBar;

  public final TextView titleView;

  public final ViewPager2 viewPager;

  private ViewPagerScreenBinding(ConstraintLayout rootView,
      ProgressBar progressBar, TextView titleView,
      ViewPager2 viewPager) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.titleView = titleView;
    this.viewPager = viewPager;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ViewPagerScreenBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is false here, so the parent, if any, only provides layout params; the explicit
    // addView below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_pager_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewPagerScreenBinding bind(View rootView) {
    // A missing child breaks out with its id so the error can name it.
    int id;
    // id holds the lookup in progress, so a layout lacking only the pager reports view_pager even
    // though the other two are present.
    missingId: {
      id = R.id.progress_bar_4;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.title_view_5;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ViewPagerScreenBinding((ConstraintLayout) rootView, progressBar, titleView,
          viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

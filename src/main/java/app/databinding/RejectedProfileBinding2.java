/*
 * Binds the layout named by a numeric resource id to typed fields: an app bar, a toolbar, a title,
 * a nested scroll view, a progress bar, a list and a RejectedProfileView. Both inflate overloads
 * end in bind. bind resolves each numeric view id beneath the CoordinatorLayout root in order. It
 * either builds the binding or throws with the resource name of the first id it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.evberio.android.app.profile.rejected.ui.RejectedProfileView;

public final class RejectedProfileBinding2 {
  private final CoordinatorLayout rootView;

  public final AppBarLayout appBarLayout;

  public final NestedScrollView nestedScrollView;

  public final ProgressBar progressBar;

  public final RecyclerView recyclerView;

  public final RejectedProfileView rejectedProfileView;

  public final TextView titleView;

  public final Toolbar toolbar;

  private RejectedProfileBinding2(CoordinatorLayout rootView,
      AppBarLayout appBarLayout, NestedScrollView nestedScrollView,
      ProgressBar progressBar, RecyclerView recyclerView,
      RejectedProfileView rejectedProfileView, TextView titleView,
      Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.nestedScrollView = nestedScrollView;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.rejectedProfileView = rejectedProfileView;
    this.titleView = titleView;
    this.toolbar = toolbar;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * A convenience overload with no parent and no attaching, so no parent supplies layout params
   * for the returned root.
   */
  public static RejectedProfileBinding2 inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static RejectedProfileBinding2 inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Uses a literal resource id; because attach is false here, the parent, when one is given,
    // only supplies layout params.
    View root = inflater.inflate(2131558530, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RejectedProfileBinding2 bind(View rootView) {
    // A missing child breaks out with its id so the error can name it.
    int id;
    // The ids are checked in the order written, and id keeps the one being checked, so the thrown
    // message names the first absent view.
    missingId: {
      id = 2131361987;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = 2131362332;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = 2131362333;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = 2131362334;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131362335;
      RejectedProfileView rejectedProfileView = ViewBindings.findChildViewById(rootView, id);
      if (rejectedProfileView == null) {
        break missingId;
      }

      id = 2131362336;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = 2131362337;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // A root that is not a CoordinatorLayout fails this cast with ClassCastException, and only
      // after all seven lookups have succeeded.
      return new RejectedProfileBinding2((CoordinatorLayout) rootView, appBarLayout,
          nestedScrollView, progressBar, recyclerView, rejectedProfileView, titleView, toolbar);
    }
    // getResourceName turns the literal id into its package:type/entry name, so the message is
    // readable even though the code holds only the number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

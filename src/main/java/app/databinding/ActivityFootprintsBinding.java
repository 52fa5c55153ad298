/*
 * Maps an inflated footprints layout to typed references for its five named child views. Both
 * inflate overloads end in bind, which looks the children up in a fixed order and either builds
 * the binding or throws for the first one it cannot find. The references are set once in the
 * private constructor and never change.
 */
package app.databinding;

import com.evberio.android.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

/**
 * Binds R.layout.activity_footprints: a toolbar over the footprint grid (inside a scroll view), a
 * progress view and a retry view.
 */
public final class ActivityFootprintsBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final NestedScrollView footprintsNestedScrollView;

  @NonNull
  public final ProgressBar footprintsProgress;

  @NonNull
  public final TextView footprintsRetry;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  private ActivityFootprintsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull NestedScrollView footprintsNestedScrollView,
      @NonNull ProgressBar footprintsProgress, @NonNull TextView footprintsRetry,
      @NonNull RecyclerView recyclerView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.footprintsNestedScrollView = footprintsNestedScrollView;
    this.footprintsProgress = footprintsProgress;
    this.footprintsRetry = footprintsRetry;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFootprintsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFootprintsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach: with true it would return the parent instead of
    // the new root, while a non-null parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.activity_footprints, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFootprintsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks to the single throw below, with id still set to the view it was
    // looking for.
    missingId: {
      id = R.id.footprints_nested_scroll_view;
      NestedScrollView footprintsNestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (footprintsNestedScrollView == null) {
        break missingId;
      }

      id = R.id.footprints_progress;
      ProgressBar footprintsProgress = ViewBindings.findChildViewById(rootView, id);
      if (footprintsProgress == null) {
        break missingId;
      }

      id = R.id.footprints_retry;
      TextView footprintsRetry = ViewBindings.findChildViewById(rootView, id);
      if (footprintsRetry == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CoordinatorLayout, or ClassCastException is
      // thrown.
      return new ActivityFootprintsBinding((CoordinatorLayout) rootView,
          footprintsNestedScrollView, footprintsProgress, footprintsRetry, recyclerView, toolbar);
    }
    // getResourceName turns the int id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to six views of the location overview layout: a toolbar container with
 * title, subtitle and arrow, a swipe-refresh wrapper, and a list. inflate builds the view tree and
 * delegates to bind. bind resolves every view by id in a fixed order and either returns a binding
 * whose fields are all non-null or throws, naming the first view it could not find. The binding
 * keeps only these final references to views of the tree it was built from.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.evberio.android.app.R;

/**
 * Holds the views of R.layout.fragment_location_overview that the code uses.
 */
public final class FragmentLocationOverviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout toolbarContainer;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView toolbarSubtitle;

  @NonNull
  public final ImageView toolbarSpinnerArrow;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentLocationOverviewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout toolbarContainer, @NonNull TextView toolbarTitle, @NonNull TextView toolbarSubtitle, @NonNull ImageView toolbarSpinnerArrow, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.toolbarContainer = toolbarContainer;
    this.toolbarTitle = toolbarTitle;
    this.toolbarSubtitle = toolbarSubtitle;
    this.toolbarSpinnerArrow = toolbarSpinnerArrow;
    this.swipeRefresh = swipeRefresh;
    this.recyclerView = recyclerView;
  }

  /**
   * As the ViewBinding implementation, this lets code written against that interface obtain the
   * root without knowing the concrete binding type.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLocationOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLocationOverviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent's LayoutParams apply to the root
    // without adding it. The addView below does the attaching, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_location_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLocationOverviewBinding bind(@NonNull View rootView) {
    // Lookups run in declaration order and stop at the first null. For example, if
    // toolbar_subtitle is absent, id is left at R.id.toolbar_subtitle and the arrow, refresh and
    // list lookups never run.
    int id;
    missingId: {
      id = R.id.toolbar_container;
      LinearLayout toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.toolbar_subtitle;
      TextView toolbarSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSubtitle == null) {
        break missingId;
      }

      id = R.id.toolbar_spinner_arrow;
      ImageView toolbarSpinnerArrow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSpinnerArrow == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, matching the rootView field type; another
      // root type throws ClassCastException.
      return new FragmentLocationOverviewBinding((LinearLayout) rootView, toolbarContainer, toolbarTitle, toolbarSubtitle, toolbarSpinnerArrow, swipeRefresh, recyclerView);
    }
    // getResourceName turns the numeric id into its full resource name, of the form
    // package:id/entry, so the exception message shows which layout child is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

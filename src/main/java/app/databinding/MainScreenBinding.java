/*
 * Wraps the main_screen layout, whose CoordinatorLayout root holds a floating action button, a
 * RecyclerView, a SwipeRefreshLayout and a PRToolBar. inflate creates the tree and passes it to
 * bind, which resolves four ids in order and throws naming the first one absent. container is not
 * a separate child: bind sets it to the root, so container and getRoot return the same object.
 */
package app.databinding;

import com.evberio.android.app.R;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evberio.android.app.talvotia.core.ui.PRToolBar;


public final class MainScreenBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final PRToolBar toolbar;

  private MainScreenBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton fab, @NonNull RecyclerView recyclerView,
      @NonNull CoordinatorLayout container, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull PRToolBar toolbar) {
    this.rootView = rootView;
    this.fab = fab;
    this.recyclerView = recyclerView;
    this.container = container;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. The root is attached by addView below, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.main_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fab_2;
      FloatingActionButton fab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // container is the root itself cast to CoordinatorLayout. A root of another type fails here
      // with a ClassCastException before the remaining lookups run.
      CoordinatorLayout container = (CoordinatorLayout) rootView;

      // The swipe refresh and toolbar ids are looked up after the cast. A missing one of them is
      // reported only when the fab and the RecyclerView were both found.
      id = R.id.fragment_radar_list_swipe_refresh;
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.fragment_radar_tool_bar;
      PRToolBar toolbar = (PRToolBar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new MainScreenBinding((CoordinatorLayout) rootView, fab, recyclerView, container,
          swipeRefresh, toolbar);
    }
    // The message carries the full resource name of the first id that was not found, such as the
    // toolbar id when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

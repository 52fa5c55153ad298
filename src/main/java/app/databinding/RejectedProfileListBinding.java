/*
 * Binds a list screen with a CoordinatorLayout root holding a profile view, a recycler list, a
 * swipe-to-refresh container and a toolbar. inflate builds the rejected_profile_list layout and
 * passes the root to bind. bind resolves the four children in order and throws an exception naming
 * the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.evberio.android.app.R;
import com.evberio.android.app.profile.rejected.ui.RejectedProfileView;

public final class RejectedProfileListBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RejectedProfileView profileView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final Toolbar toolbar;

  private RejectedProfileListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RejectedProfileView profileView, @NonNull RecyclerView list,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.profileView = profileView;
    this.list = list;
    this.refreshLayout = refreshLayout;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RejectedProfileListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root is inflated standalone and gets no generated layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RejectedProfileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Attaching is done by addView when requested,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.rejected_profile_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RejectedProfileListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.rejected_profile_view;
      // The profile view is looked up by rejected_profile_view, a different id from the
      // profile_view used by the drawer binding.
      RejectedProfileView profileView = ViewBindings.findChildViewById(rootView, id);
      if (profileView == null) {
        break missingId;
      }

      id = R.id.list;
      // Each child is looked up across all descendants of the root, so nesting the list inside the
      // refresh layout does not affect binding.
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new RejectedProfileListBinding((CoordinatorLayout) rootView, profileView, list,
          refreshLayout, toolbar);
    }
    // The id left by the break names the missing child. For example, it is R.id.list when only the
    // profile view was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

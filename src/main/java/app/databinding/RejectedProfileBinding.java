/*
 * Wraps a CoordinatorLayout screen holding a backdrop image, a DraggableGridView, a
 * RejectedProfileView, a toolbar and an included empty-state layout. inflate passes the root to
 * bind, which finds each child by id and binds the empty_state view through ProgressTextBinding,
 * so the result holds a nested binding instead of a plain view. Either a missing direct child or a
 * missing child inside the included layout ends binding with a NullPointerException.
 */
package app.databinding;

import com.evberio.android.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.evberio.android.app.core.ui.components.draggable_grid_view.DraggableGridView;
import com.evberio.android.app.profile.rejected.ui.RejectedProfileView;

public final class RejectedProfileBinding {
  private final CoordinatorLayout rootView;

  public final ImageView backdrop;

  public final DraggableGridView gridView;

  public final RejectedProfileView profileView;

  public final ProgressTextBinding emptyState;

  public final Toolbar toolbar;

  private RejectedProfileBinding(CoordinatorLayout rootView, ImageView backdrop,
      DraggableGridView gridView, RejectedProfileView profileView, ProgressTextBinding emptyState,
      Toolbar toolbar) {
    this.rootView = rootView;
    this.backdrop = backdrop;
    this.gridView = gridView;
    this.profileView = profileView;
    this.emptyState = emptyState;
    this.toolbar = toolbar;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static RejectedProfileBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static RejectedProfileBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so bind gets the inflated CoordinatorLayout; when attachToParent is
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.rejected_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RejectedProfileBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.backdrop;
      ImageView backdrop = ViewBindings.findChildViewById(rootView, id);
      if (backdrop == null) {
        break missingId;
      }

      id = R.id.grid_view;
      DraggableGridView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      // The id is profile_view_2, not the profile_view id that RejectedProfileGridBinding uses, so
      // the two layouts are bound through different ids.
      id = R.id.profile_view_2;
      RejectedProfileView profileView = ViewBindings.findChildViewById(rootView, id);
      if (profileView == null) {
        break missingId;
      }

      id = R.id.empty_state;
      // The included root is fetched as a plain View because only ProgressTextBinding knows its
      // inner structure.
      View emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }
      // If ProgressTextBinding.bind throws, the exception leaves this method directly and names
      // the inner message or progress_2 id; the toolbar lookup after it never runs.
      ProgressTextBinding binding_emptyState = ProgressTextBinding.bind(emptyState);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new RejectedProfileBinding((CoordinatorLayout) rootView, backdrop, gridView,
          profileView, binding_emptyState, toolbar);
    }
    // Only direct lookups reach here, so the name always belongs to one of the four ids checked in
    // this block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps a CoordinatorLayout screen with ten required children: a content ConstraintLayout, a
 * RecyclerView, a RejectedProfileView, an online-status view, an avatar, a header
 * ConstraintLayout, a toolbar, a caption and two included layouts. bind finds each child by id in
 * a fixed order and binds the included empty_state and subheader views through ProgressTextBinding
 * and TextImageBinding. A missing child at any level ends binding with a NullPointerException
 * naming the id that was not found.
 */
package app.databinding;

import com.evberio.android.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.evberio.android.app.core.ui.components.online_status.OnlineStatusView;
import com.evberio.android.app.profile.rejected.ui.RejectedProfileView;

public final class RejectedProfileGridBinding {
  private final CoordinatorLayout rootView;

  /**
   * Bound from the fragment_container id, not from the root; unlike the other bindings here,
   * content is a separate child view.
   */
  public final ConstraintLayout content;

  public final RecyclerView recyclerView;

  public final RejectedProfileView profileView;

  public final ProgressTextBinding emptyState;

  public final OnlineStatusView onlineStatus;

  public final ImageView avatar;

  public final ConstraintLayout header;

  /**
   * Holds the nested binding for the included subheader, so its title, detail and icon are reached
   * through this field.
   */
  public final TextImageBinding subheader;

  public final Toolbar toolbar;

  public final TextView caption;

  private RejectedProfileGridBinding(CoordinatorLayout rootView, ConstraintLayout content,
      RecyclerView recyclerView, RejectedProfileView profileView, ProgressTextBinding emptyState,
      OnlineStatusView onlineStatus, ImageView avatar, ConstraintLayout header,
      TextImageBinding subheader, Toolbar toolbar, TextView caption) {
    this.rootView = rootView;
    this.content = content;
    this.recyclerView = recyclerView;
    this.profileView = profileView;
    this.emptyState = emptyState;
    this.onlineStatus = onlineStatus;
    this.avatar = avatar;
    this.header = header;
    this.subheader = subheader;
    this.toolbar = toolbar;
    this.caption = caption;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static RejectedProfileGridBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static RejectedProfileGridBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated unattached so bind gets its root; the optional addView afterwards
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.rejected_profile_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RejectedProfileGridBinding bind(View rootView) {
    int id;
    // Lookups run from fragment_container through value_view, and the first absence wins; if both
    // header and toolbar_2 are missing, header is named because it is checked earlier.
    missingId: {
      id = R.id.fragment_container;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.recycler_view_3;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.profile_view;
      RejectedProfileView profileView = ViewBindings.findChildViewById(rootView, id);
      if (profileView == null) {
        break missingId;
      }

      id = R.id.empty_state;
      View emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }
      // A failure inside ProgressTextBinding.bind propagates from here with that binding's own
      // message, so online_status and every later id are not checked.
      ProgressTextBinding binding_emptyState = ProgressTextBinding.bind(emptyState);

      id = R.id.online_status;
      OnlineStatusView onlineStatus = ViewBindings.findChildViewById(rootView, id);
      if (onlineStatus == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.subheader;
      View subheader = ViewBindings.findChildViewById(rootView, id);
      if (subheader == null) {
        break missingId;
      }
      // TextImageBinding.bind requires title_view_4, label and icon under the subheader, and any
      // absence there throws before toolbar_2 is looked up.
      TextImageBinding binding_subheader = TextImageBinding.bind(subheader);

      id = R.id.toolbar_2;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The caption comes from the value_view id, the same id ImagePairBinding binds as
      // secondaryText.
      id = R.id.value_view;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      return new RejectedProfileGridBinding((CoordinatorLayout) rootView, content, recyclerView,
          profileView, binding_emptyState, onlineStatus, avatar, header, binding_subheader, toolbar,
          caption);
    }
    // id was last set before the failing direct lookup, so nested-binding failures never reach
    // this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

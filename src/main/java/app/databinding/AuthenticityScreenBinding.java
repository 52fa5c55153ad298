/*
 * Holds typed references to the views of the authenticity_screen layout so callers avoid repeated
 * id lookups. inflate builds the view tree from the layout and hands the root to bind. bind finds
 * each required child by id, stops at the first one that is absent and throws an exception naming
 * it. When every child is found, it wraps the root and the children in one instance with final
 * fields. The root CoordinatorLayout is exposed twice, as getRoot() and as content, because both
 * are the same object.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Barrier;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.evberio.android.app.R;
import com.evberio.android.app.core.ui.components.online_status.OnlineStatusView;
import com.evberio.android.app.profile.authenticity.ui.AuthenticityView;

public final class AuthenticityScreenBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout content;

  @NonNull
  public final AuthenticityView authenticityView;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final OnlineStatusView onlineStatus;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final Toolbar toolbar;

  private AuthenticityScreenBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout content, @NonNull AuthenticityView authenticityView,
      @NonNull ImageView badge, @NonNull Barrier barrier, @NonNull OnlineStatusView onlineStatus,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.content = content;
    this.authenticityView = authenticityView;
    this.badge = badge;
    this.barrier = barrier;
    this.onlineStatus = onlineStatus;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthenticityScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container; the caller sets
    // them when it adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthenticityScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even when not attaching, so the inflater can build layout params of the
    // parent's type for the root. Attaching is then done by hand with addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.authenticity_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthenticityScreenBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // The root itself is cast rather than looked up, because findChildViewById searches only the
      // root's descendants. A root that is not a CoordinatorLayout throws ClassCastException here,
      // before any child is checked.
      CoordinatorLayout content = (CoordinatorLayout) rootView;

      id = R.id.authenticity_view;
      // The lookup result is cast to the declared type, so a view with this id but another class
      // throws ClassCastException instead of reaching the missing-id path.
      AuthenticityView authenticityView = ViewBindings.findChildViewById(rootView, id);
      if (authenticityView == null) {
        break missingId;
      }

      id = R.id.badge;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.online_status;
      OnlineStatusView onlineStatus = ViewBindings.findChildViewById(rootView, id);
      if (onlineStatus == null) {
        break missingId;
      }

      // The titleText field is filled from the name_label id; the field and id names differ, so
      // search for the id when editing the layout.
      id = R.id.name_label;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.secondary_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new AuthenticityScreenBinding((CoordinatorLayout) rootView, content, authenticityView,
          badge, barrier, onlineStatus, titleText, subtitleText, toolbar);
    }
    // Reached only by a break, with id still holding the last id tried. For example, when badge is
    // missing the block broke with id = R.id.badge, and getResourceName gives its full name in
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

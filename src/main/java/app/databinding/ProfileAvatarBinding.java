/*
 * Resolves twelve child views under a profile_avatar root and keeps them as final fields: an
 * image, an OnlineStatusView and ten badges typed only as View. inflate builds the tree and
 * delegates to bind. bind looks up the children one by one in a fixed order and constructs the
 * binding only when every one exists. Because the constructor is private and reached only after
 * the last check, a binding never holds a partial set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.evberio.android.app.R;
import com.evberio.android.app.core.ui.components.online_status.OnlineStatusView;

/**
 * Binds profile_avatar: a placeholder profile cell with an avatar, an online status and ten
 * badges (the skeleton rows bind their own root with it).
 */
public final class ProfileAvatarBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final OnlineStatusView onlineStatus;

  /**
   * Typed as plain View, so callers get no widget-specific methods on the badges without casting.
   */
  @NonNull
  public final View badge1;

  @NonNull
  public final View badge2;

  @NonNull
  public final View badge3;

  @NonNull
  public final View badge4;

  @NonNull
  public final View badge5;

  @NonNull
  public final View badge6;

  @NonNull
  public final View badge7;

  @NonNull
  public final View badge8;

  @NonNull
  public final View badge9;

  @NonNull
  public final View badge10;

  private ProfileAvatarBinding(@NonNull View rootView,
      @NonNull ImageView avatar,
      @NonNull OnlineStatusView onlineStatus,
      @NonNull View badge1,
      @NonNull View badge2,
      @NonNull View badge3,
      @NonNull View badge4,
      @NonNull View badge5,
      @NonNull View badge6,
      @NonNull View badge7,
      @NonNull View badge8,
      @NonNull View badge9,
      @NonNull View badge10) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.onlineStatus = onlineStatus;
    this.badge1 = badge1;
    this.badge2 = badge2;
    this.badge3 = badge3;
    this.badge4 = badge4;
    this.badge5 = badge5;
    this.badge6 = badge6;
    this.badge7 = badge7;
    this.badge8 = badge8;
    this.badge9 = badge9;
    this.badge10 = badge10;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the root's layout attributes get no parent to build layout
    // params from, and the root is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching while the parent still shapes the layout params. The
    // addView below attaches only when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.profile_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The check order is avatar, online_status, then badge1 up to badge10. If badge7 and badge2 are
   * both absent, the message names badge2, because the block is left at the first failure.
   */
  @NonNull
  public static ProfileAvatarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.online_status;
      // A view with this id that is not an OnlineStatusView fails the cast on assignment with
      // ClassCastException, not with the missing-view error.
      OnlineStatusView onlineStatus = ViewBindings.findChildViewById(rootView, id);
      if (onlineStatus == null) {
        break missingId;
      }

      id = R.id.badge1;
      View badge1 = ViewBindings.findChildViewById(rootView, id);
      if (badge1 == null) {
        break missingId;
      }

      id = R.id.badge2;
      View badge2 = ViewBindings.findChildViewById(rootView, id);
      if (badge2 == null) {
        break missingId;
      }

      id = R.id.badge3;
      View badge3 = ViewBindings.findChildViewById(rootView, id);
      if (badge3 == null) {
        break missingId;
      }

      id = R.id.badge4;
      View badge4 = ViewBindings.findChildViewById(rootView, id);
      if (badge4 == null) {
        break missingId;
      }

      id = R.id.badge5;
      View badge5 = ViewBindings.findChildViewById(rootView, id);
      if (badge5 == null) {
        break missingId;
      }

      id = R.id.badge6;
      View badge6 = ViewBindings.findChildViewById(rootView, id);
      if (badge6 == null) {
        break missingId;
      }

      id = R.id.badge7;
      View badge7 = ViewBindings.findChildViewById(rootView, id);
      if (badge7 == null) {
        break missingId;
      }

      id = R.id.badge8;
      View badge8 = ViewBindings.findChildViewById(rootView, id);
      if (badge8 == null) {
        break missingId;
      }

      id = R.id.badge9;
      View badge9 = ViewBindings.findChildViewById(rootView, id);
      if (badge9 == null) {
        break missingId;
      }

      id = R.id.badge10;
      View badge10 = ViewBindings.findChildViewById(rootView, id);
      if (badge10 == null) {
        break missingId;
      }

      // All twelve lookups succeeded to reach this point, so every field of the new binding is
      // non-null.
      return new ProfileAvatarBinding(rootView, avatar, onlineStatus, badge1, badge2, badge3, badge4, badge5, badge6, badge7, badge8, badge9, badge10);
    }
    // id still holds the failing lookup's id, since each step assigns it before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

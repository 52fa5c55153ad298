/*
 * Gives typed access to the drawer_banner layout, whose root is a DrawerLayout holding a
 * coordinator, a banner, two compose hosts, a frame and a profile view. inflate creates the tree
 * and delegates to bind. bind looks up each required child in a fixed order and throws on the
 * first missing id. The root is stored twice, as rootView and as the drawer field, so getRoot()
 * and drawer return the same view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBindings;

import com.evberio.android.app.R;
import com.evberio.android.app.core.ui.dialogs.network_health_banner.NetworkHealthBanner;
import com.evberio.android.app.profile.rejected.ui.RejectedProfileView;

public final class DrawerBannerBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final NetworkHealthBanner banner;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final ComposeView composeOne;

  @NonNull
  public final ComposeView composeTwo;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final DrawerLayout drawer;

  @NonNull
  public final RejectedProfileView profileView;

  @NonNull
  public final View extraView;

  private DrawerBannerBinding(@NonNull DrawerLayout rootView,
      @NonNull CoordinatorLayout coordinator, @NonNull NetworkHealthBanner banner,
      @NonNull ConstraintLayout content, @NonNull ComposeView composeOne,
      @NonNull ComposeView composeTwo, @NonNull FrameLayout frame, @NonNull DrawerLayout drawer,
      @NonNull RejectedProfileView profileView, @NonNull View extraView) {
    this.rootView = rootView;
    this.coordinator = coordinator;
    this.banner = banner;
    this.content = content;
    this.composeOne = composeOne;
    this.composeTwo = composeTwo;
    this.frame = frame;
    this.drawer = drawer;
    this.profileView = profileView;
    this.extraView = extraView;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater derive layout params for the root from it. Attachment is
    // left to the explicit addView below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.drawer_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerBannerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first null, so only the earliest missing view is
      // reported even if several are absent.
      id = R.id.coordinator;
      CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      id = R.id.banner;
      NetworkHealthBanner banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.compose_one;
      // The two ComposeView hosts are looked up by separate ids; they are distinct views and each
      // must be present.
      ComposeView composeOne = ViewBindings.findChildViewById(rootView, id);
      if (composeOne == null) {
        break missingId;
      }

      id = R.id.compose_two;
      ComposeView composeTwo = ViewBindings.findChildViewById(rootView, id);
      if (composeTwo == null) {
        break missingId;
      }

      id = R.id.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      // Unlike most bindings here, the root is cast after six lookups. A root that is not a
      // DrawerLayout therefore throws ClassCastException only when all of those children were
      // found.
      DrawerLayout drawer = (DrawerLayout) rootView;

      id = R.id.profile_view;
      RejectedProfileView profileView = ViewBindings.findChildViewById(rootView, id);
      if (profileView == null) {
        break missingId;
      }

      id = R.id.extra_view;
      // Declared as a plain View, so a view of any class with this id is accepted without a cast
      // failure.
      View extraView = ViewBindings.findChildViewById(rootView, id);
      if (extraView == null) {
        break missingId;
      }

      // drawer is passed both as the root and as the drawer field, which makes the two fields the
      // same object.
      return new DrawerBannerBinding(drawer, coordinator, banner, content,
          composeOne, composeTwo, frame, drawer, profileView, extraView);
    }
    // getResourceName turns the int id left by the break into its readable name for the message.
    // The exception type is NullPointerException even though the failure is a missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

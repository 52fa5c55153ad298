/*
 * Binds a profile card layout by looking up six images, an online-status view and three text views
 * below a ConstraintLayout root. bind checks each view in turn and throws a NullPointerException
 * naming the first missing id. A returned binding therefore has every field set.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.evberio.android.app.core.ui.components.online_status.OnlineStatusView;

public final class ProfileCardBinding {
  /**
   * Holds the root after it is cast to ConstraintLayout; the constructor assigns every field once.
   */
  private final ConstraintLayout rootView;

  public final ImageView image1;

  public final ImageView image2;

  public final ImageView image3;

  public final ImageView image4;

  public final ImageView image5;

  public final ImageView image6;

  public final OnlineStatusView onlineStatus;

  public final TextView name;

  public final TextView age;

  public final TextView location;

  /**
   * The constructor is private, so instances come only from bind, after all ten lookups have
   * passed.
   */
  private ProfileCardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image1,
      @NonNull ImageView image2, @NonNull ImageView image3, @NonNull ImageView image4,
      @NonNull ImageView image5, @NonNull ImageView image6, @NonNull OnlineStatusView onlineStatus,
      @NonNull TextView name, @NonNull TextView age, @NonNull TextView location) {
    this.rootView = rootView;
    this.image1 = image1;
    this.image2 = image2;
    this.image3 = image3;
    this.image4 = image4;
    this.image5 = image5;
    this.image6 = image6;
    this.onlineStatus = onlineStatus;
    this.name = name;
    this.age = age;
    this.location = location;
  }

  @NonNull
  public static ProfileCardBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id of the first missing view.
    int id;
    // The ids are int literals rather than R references, so they stay fixed whatever the layout's
    // ids become. Lookups run in this order, and the first null leaves id holding that lookup's
    // literal.
    missingId: {
      id = 2131362416;
      ImageView image1 = ViewBindings.findChildViewById(rootView, id);
      if (image1 == null) {
        break missingId;
      }

      id = 2131362417;
      ImageView image2 = ViewBindings.findChildViewById(rootView, id);
      if (image2 == null) {
        break missingId;
      }

      id = 2131362420;
      ImageView image3 = ViewBindings.findChildViewById(rootView, id);
      if (image3 == null) {
        break missingId;
      }

      id = 2131362422;
      ImageView image4 = ViewBindings.findChildViewById(rootView, id);
      if (image4 == null) {
        break missingId;
      }

      id = 2131362423;
      ImageView image5 = ViewBindings.findChildViewById(rootView, id);
      if (image5 == null) {
        break missingId;
      }

      id = 2131362444;
      ImageView image6 = ViewBindings.findChildViewById(rootView, id);
      if (image6 == null) {
        break missingId;
      }

      // findChildViewById is generic, so the OnlineStatusView type is set by this assignment; a
      // view of another class with this id throws ClassCastException here instead of breaking out.
      id = 2131362689;
      OnlineStatusView onlineStatus = ViewBindings.findChildViewById(rootView, id);
      if (onlineStatus == null) {
        break missingId;
      }

      id = 2131363192;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = 2131363193;
      TextView age = ViewBindings.findChildViewById(rootView, id);
      if (age == null) {
        break missingId;
      }

      id = 2131363223;
      TextView location = ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      // The root cast comes last, after all ten children have been found.
      return new ProfileCardBinding((ConstraintLayout) rootView, image1, image2, image3, image4,
          image5, image6, onlineStatus, name, age, location);
    }
    // Resolving the literal id through the root's Resources gives the readable name used in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

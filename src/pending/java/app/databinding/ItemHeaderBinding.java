package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import c1.a_2;

/**
 * Built only by bind, because the constructor is private and no inflate exists. The root stays
 * private with no accessor.
 */
public final class ItemHeaderBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView secondaryText;

  private ItemHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView,
      @NonNull TextView primaryText, @NonNull TextView secondaryText) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  @NonNull
  public static ItemHeaderBinding bind(@NonNull View rootView) {
    // Set before each lookup so the failure path can report the ID that was not found.
    int id;
    missingId: {
      id = 2131362012;
      ImageView imageView = (ImageView) a_2.a(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = 2131363130;
      TextView primaryText = (TextView) a_2.a(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = 2131363253;
      TextView secondaryText = (TextView) a_2.a(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      return new ItemHeaderBinding((ConstraintLayout) rootView, imageView, primaryText,
          secondaryText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

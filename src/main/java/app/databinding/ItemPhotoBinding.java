/*
 * Wraps a photo item view with a ConstraintLayout root holding two images, two texts and a
 * ContentLoadingProgressBar. The layout id and view ids are literal integers rather than named
 * resources, so each must match the resource table of the build that uses it. inflate creates the
 * tree and passes it to bind, which checks each child in order and throws for the first one
 * missing. contentLayout is not looked up: bind sets it to the root, so contentLayout and rootView
 * are one object.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;

import androidx.viewbinding.ViewBindings;

public final class ItemPhotoBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ContentLoadingProgressBar progressBar;

  private ItemPhotoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView avatarImage,
      @NonNull TextView nameText, @NonNull ImageView badgeImage, @NonNull TextView statusText,
      @NonNull ConstraintLayout contentLayout,
      @NonNull ContentLoadingProgressBar progressBar) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.nameText = nameText;
    this.badgeImage = badgeImage;
    this.statusText = statusText;
    this.contentLayout = contentLayout;
    this.progressBar = progressBar;
  }

  @NonNull
  public static ItemPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The literal is passed to inflate as the layout resource id. If it matches no layout in the
    // app's resources, inflate fails before bind runs.
    View root = inflater.inflate(2131558764, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhotoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each literal id is stored in id before its lookup, so a failed lookup leaves it available
      // to the error message after the block.
      id = 2131362092;
      ImageView avatarImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = 2131362182;
      TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = 2131362414;
      ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = 2131362476;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // contentLayout is the root cast to ConstraintLayout, not a child found by id, so it can
      // never take the missing-view path.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = 2131362838;
      ContentLoadingProgressBar progressBar = (ContentLoadingProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new ItemPhotoBinding((ConstraintLayout) rootView, avatarImage, nameText, badgeImage,
          statusText, contentLayout, progressBar);
    }
    // getResourceName needs the literal id to exist in the resources. For an id missing from them
    // it throws instead of returning a name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

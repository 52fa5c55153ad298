/*
 * Binds a two-child item layout, an icon and a label, inside a ConstraintLayout root. inflate
 * always requires a parent and hands the new root to bind. bind finds both children or throws an
 * exception naming the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.evberio.android.app.R;

/**
 * Binds image_text_pair. content is the root ConstraintLayout itself, not a separate child.
 */
public final class ImageTextItemBinding2 {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView label;

  @NonNull
  public final ConstraintLayout content;

  private ImageTextItemBinding2(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull TextView label, @NonNull ConstraintLayout content) {
    this.rootView = rootView;
    this.icon = icon;
    this.label = label;
    this.content = content;
  }

  @NonNull
  public static ImageTextItemBinding2 inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the root. The root is added to the parent only when
    // attachToParent is true; otherwise the caller attaches it later.
    View root = inflater.inflate(R.layout.image_text_pair, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageTextItemBinding2 bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // The cast happens after both lookups, so a missing icon or label is reported before a wrong
      // root type would be.
      ConstraintLayout content = (ConstraintLayout) rootView;

      return new ImageTextItemBinding2((ConstraintLayout) rootView, icon, label, content);
    }
    // If icon is missing, label is never looked up and the message names the icon id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds an already-inflated ConstraintLayout tree by finding two ImageViews and two TextViews
 * beneath the root by resource id and handing them, with the root, to the private constructor. The
 * first lookup that returns null stops the search, and that view's id becomes the message of a
 * NullPointerException, so a caller gets either a fully populated binding or an exception.
 */
package app.databinding;

import com.evberio.android.app.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

public final class ImagePairBinding {
  private final ConstraintLayout rootView;

  public final ImageView leftIcon;

  public final ImageView rightIcon;

  public final ConstraintLayout content;

  public final TextView primaryText;

  public final TextView secondaryText;

  private ImagePairBinding(ConstraintLayout rootView, ImageView leftIcon, ImageView rightIcon,
      ConstraintLayout content, TextView primaryText, TextView secondaryText) {
    this.rootView = rootView;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.content = content;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  public static ImagePairBinding bind(View rootView) {
    int id;
    // Each lookup stores its id in id before searching, so whichever break fires leaves the
    // failing id there; if left_icon_2 is found but right_icon_2 is not, the message names
    // right_icon_2 and neither text view is searched.
    missingId: {
      id = R.id.left_icon_2;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.right_icon_2;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      // content is the root itself, so content and rootView are the same object; a root that is
      // not a ConstraintLayout fails here with ClassCastException instead of a missing-id message.
      ConstraintLayout content = (ConstraintLayout) rootView;

      id = R.id.primary_text;
      TextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = R.id.value_view;
      TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      return new ImagePairBinding((ConstraintLayout) rootView, leftIcon, rightIcon, content,
          primaryText, secondaryText);
    }
    // getResourceName turns the int id back into its package:type/entry form, which makes the
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

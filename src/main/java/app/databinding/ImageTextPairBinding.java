/*
 * Wraps a ConstraintLayout layout with one label and one icon, created by inflating the layout or
 * by binding an existing root. The root also serves as the content field, and bind either returns
 * the root with both children or throws a NullPointerException naming the first child it could not
 * find.
 */
package app.databinding;

import com.evberio.android.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

public final class ImageTextPairBinding {
  private final ConstraintLayout rootView;

  public final ConstraintLayout content;

  public final TextView label;

  public final ImageView icon;

  private ImageTextPairBinding(ConstraintLayout rootView, ConstraintLayout content, TextView label,
      ImageView icon) {
    this.rootView = rootView;
    this.content = content;
    this.label = label;
    this.icon = icon;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ImageTextPairBinding inflate(LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout params from a container, and since
    // attachToParent is false addView is never called on null.
    return inflate(inflater, null, false);
  }

  public static ImageTextPairBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.image_text_pair, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ImageTextPairBinding bind(View rootView) {
    int id;
    missingId: {
      // The cast runs before any id lookup, so a root of the wrong type fails with
      // ClassCastException even when both children are present; content and rootView end up as the
      // same object.
      ConstraintLayout content = (ConstraintLayout) rootView;

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // Reached only after label was found; if both are missing, the message names label because
      // its check comes first.
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      return new ImageTextPairBinding((ConstraintLayout) rootView, content, label, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

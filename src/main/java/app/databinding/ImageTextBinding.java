/*
 * Wraps a layout holding a separator view, an icon and a label, either by inflating the layout
 * itself or by binding a root the caller already has. inflate always ends in bind, so both routes
 * pass the same required-child checks and return all three views or throw a NullPointerException
 * naming the absent id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

public final class ImageTextBinding {
  private final ConstraintLayout rootView;

  public final View separator;

  public final ImageView icon;

  public final TextView label;

  private ImageTextBinding(ConstraintLayout rootView, View separator, ImageView icon,
      TextView label) {
    this.rootView = rootView;
    this.separator = separator;
    this.icon = icon;
    this.label = label;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ImageTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false returns the inflated root rather than the parent, so bind
    // gets the right view, while parent still supplies layout params; when attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(2131558627, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ImageTextBinding bind(View rootView) {
    int id;
    // Lookups run separator, icon, label, and only the first missing one is reported, since a
    // break skips every later check.
    missingId: {
      id = 2131362052;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = 2131362406;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131363164;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new ImageTextBinding((ConstraintLayout) rootView, separator, icon, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

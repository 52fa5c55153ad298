/*
 * Wraps a ConstraintLayout with a title TextView, a detail TextView and an icon, created by
 * inflating the layout or by binding a given root. RejectedProfileGridBinding uses bind on its
 * included subheader view, so a failure here also ends that screen's binding. bind either returns
 * all three views or throws a NullPointerException naming the first id it could not find.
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

public final class TextImageBinding {
  private final ConstraintLayout rootView;

  public final TextView titleView;

  public final TextView detailView;

  public final ImageView icon;

  private TextImageBinding(ConstraintLayout rootView, TextView titleView, TextView detailView,
      ImageView icon) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.detailView = detailView;
    this.icon = icon;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static TextImageBinding inflate(LayoutInflater inflater) {
    // A null parent with attachToParent false gives an unattached root with no parent layout
    // params, and addView is never reached.
    return inflate(inflater, null, false);
  }

  public static TextImageBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the inflated root, not the parent, is passed to bind.
    View root = inflater.inflate(R.layout.text_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TextImageBinding bind(View rootView) {
    int id;
    // The checks run title_view_4, label, icon, and the first absence ends them with id holding
    // that child's id.
    missingId: {
      id = R.id.title_view_4;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.label;
      // detailView is bound from the label id, the same id ImageTextPairBinding binds as its label
      // field.
      TextView detailView = ViewBindings.findChildViewById(rootView, id);
      if (detailView == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The root is cast only after all three children are found, so a wrong root type gives
      // ClassCastException instead of a missing-id message.
      return new TextImageBinding((ConstraintLayout) rootView, titleView, detailView, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds the three children of one overflow-menu row: an image, a text and a plain View, found
 * under a root of any View type. inflate builds a row and passes it to bind. bind checks icon,
 * title and bottom_divider in that order and returns the binding only when all three exist,
 * otherwise it throws with the first absent id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.evberio.android.app.R;

/**
 * Binds one row of the radar toolbar's overflow menu: icon, title and a divider below.
 */
public final class ToolbarOverflowItemBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final View bottomDivider;

  private ToolbarOverflowItemBinding(@NonNull View rootView,
      @NonNull ImageView icon,
      @NonNull TextView title,
      @NonNull View bottomDivider) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
    this.bottomDivider = bottomDivider;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarOverflowItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the row root's layout attributes have no parent to build layout params
    // from, and the row is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarOverflowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.toolbar_overflow_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarOverflowItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // If title and bottom_divider are both missing, the message names title, since bottom_divider
    // is never searched.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.bottom_divider;
      // Kept as a plain View, so any widget type under bottom_divider satisfies the lookup.
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      return new ToolbarOverflowItemBinding(rootView, icon, title, bottomDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds an already inflated header tree whose root is a ConstraintLayout, exposing one ImageView
 * and two TextViews. There is no inflate here, so callers get the view elsewhere and pass it to
 * bind. The root is kept in a private field with no getter, so only the three child fields can be
 * reached from outside.
 */
package app.databinding;

import com.evberio.android.app.R;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;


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
    int id;
    missingId: {
      id = R.id.image_view_3;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.primary_text;
      TextView primaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      // The secondary text is looked up under value_view, the same id ListHeaderBinding uses for
      // its subtitle, so the field name and the id differ.
      id = R.id.value_view;
      TextView secondaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      // Requires the root to be a ConstraintLayout; any other root type fails at this cast.
      return new ItemHeaderBinding((ConstraintLayout) rootView, imageView, primaryText,
          secondaryText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

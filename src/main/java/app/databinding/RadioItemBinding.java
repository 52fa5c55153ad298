/*
 * Binds a layout whose ConstraintLayout root holds an image, three text views and a RadioButton.
 * bind finds each of them by id in a fixed order and throws a NullPointerException naming the
 * first one that is absent.
 */
package app.databinding;

import com.evberio.android.app.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

public final class RadioItemBinding {
  /**
   * Kept private and set once, in the constructor, from the cast root.
   */
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  @NonNull
  public final RadioButton radioButton;

  @NonNull
  public final TextView text3;

  /**
   * The constructor is private, so bind is the only path, and bind passes each view only after its
   * null check.
   */
  private RadioItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
      @NonNull TextView text1, @NonNull TextView text2, @NonNull RadioButton radioButton,
      @NonNull TextView text3) {
    this.rootView = rootView;
    this.image = image;
    this.text1 = text1;
    this.text2 = text2;
    this.radioButton = radioButton;
    this.text3 = text3;
  }

  @NonNull
  public static RadioItemBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id of the first missing view.
    int id;
    // Order matters for reporting: if radio_button and text3 are both missing, id holds
    // R.id.radio_button when the block is left, so that name appears in the message.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.radio_button;
      // The generic lookup takes RadioButton from this assignment, so a different view type under
      // radio_button throws ClassCastException instead of breaking out.
      RadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.text3;
      TextView text3 = ViewBindings.findChildViewById(rootView, id);
      if (text3 == null) {
        break missingId;
      }

      // All five children are found before the root is cast to ConstraintLayout.
      return new RadioItemBinding((ConstraintLayout) rootView, image, text1, text2, radioButton,
          text3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

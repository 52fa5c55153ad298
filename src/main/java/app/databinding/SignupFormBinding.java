/*
 * Maps a signup form layout, named by a literal resource id, to typed fields: status and title
 * texts, an InputFieldSignup, two images, a LinearLayoutCompat and a switch. inflate builds the
 * view and passes it to bind. bind checks the seven ids in the order written and constructs the
 * binding only when all of them are present. Otherwise it throws with the name of the first one
 * that is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.evberio.android.app.authentication.signup.ui.components.InputFieldSignup;

public final class SignupFormBinding {
  private final ConstraintLayout rootView;

  public final LinearLayoutCompat compatLayout;

  public final ImageView imageView1;

  public final ImageView imageView2;

  public final InputFieldSignup inputField;

  public final SwitchCompat switchView;

  public final TextView statusView;

  public final TextView titleView;

  /**
   * The parameters follow bind's lookup order rather than the field order, and they are matched by
   * position in the call at the end of bind.
   */
  private SignupFormBinding(ConstraintLayout rootView, TextView statusView,
      InputFieldSignup inputField, ImageView imageView1, ImageView imageView2,
      LinearLayoutCompat compatLayout, SwitchCompat switchView,
      TextView titleView) {
    this.rootView = rootView;
    this.compatLayout = compatLayout;
    this.imageView1 = imageView1;
    this.imageView2 = imageView2;
    this.inputField = inputField;
    this.switchView = switchView;
    this.statusView = statusView;
    this.titleView = titleView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static SignupFormBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false, so the parent, if any, only supplies layout params; a
    // true attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(2131558535, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SignupFormBinding bind(View rootView) {
    // A missing child breaks out with its id so the error can name it.
    int id;
    // Each step sets id before it searches, so after a break the exception reports that step's id;
    // a form lacking both the switch and the title reports the switch.
    missingId: {
      id = 2131362080;
      TextView statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = 2131362195;
      InputFieldSignup inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = 2131362435;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = 2131362436;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = 2131362507;
      LinearLayoutCompat compatLayout = ViewBindings.findChildViewById(rootView, id);
      if (compatLayout == null) {
        break missingId;
      }

      id = 2131363137;
      SwitchCompat switchView = ViewBindings.findChildViewById(rootView, id);
      if (switchView == null) {
        break missingId;
      }

      id = 2131363205;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new SignupFormBinding((ConstraintLayout) rootView, statusView, inputField,
          imageView1, imageView2, compatLayout, switchView, titleView);
    }
    // getResourceName gives the package:type/entry form, which the message appends.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a layout whose root is a CustomTextInputLayout holding a TextInputEditText with id etName.
 * bind finds that field and stores the root twice, as rootView and as layout, so both refer to the
 * same object.
 */
package app.databinding;

import com.evberio.android.app.R;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.evberio.android.app.authentication.signup.ui.components.CustomTextInputLayout;

public final class TextInputBinding2 {
  @NonNull
  private final CustomTextInputLayout rootView;

  @NonNull
  public final TextInputEditText input;

  @NonNull
  public final CustomTextInputLayout layout;

  private TextInputBinding2(@NonNull CustomTextInputLayout rootView,
      @NonNull TextInputEditText input, @NonNull CustomTextInputLayout layout) {
    this.rootView = rootView;
    this.input = input;
    this.layout = layout;
  }

  @NonNull
  public CustomTextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextInputBinding2 bind(@NonNull View rootView) {
    // Null is still possible despite the annotation; the check below reports the etName resource
    // by name.
    @NonNull
    TextInputEditText input = ViewBindings.findChildViewById(rootView, R.id.etName);
    if (input == null) {
      String missingId = rootView.getResources().getResourceName(R.id.etName);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // A root that is not a CustomTextInputLayout throws ClassCastException here, after the child
    // lookup has succeeded.
    CustomTextInputLayout layout = (CustomTextInputLayout) rootView;

    return new TextInputBinding2((CustomTextInputLayout) rootView, input, layout);
  }
}

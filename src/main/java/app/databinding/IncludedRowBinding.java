/*
 * Binds an inflated input row: the root itself is the text input layout, and its edit text is
 * found by lookup. bind throws if the edit text is missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evberio.android.app.R;
import com.evberio.android.app.authentication.signup.ui.components.CustomTextInputLayout;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Views of R.layout.included_row: the text input layout (the root) and its edit text R.id.etName.
 */
public final class IncludedRowBinding implements ViewBinding {
  @NonNull
  private final CustomTextInputLayout rootView;

  @NonNull
  public final TextInputEditText editTextInputField;

  /**
   * Refers to the same object as rootView; both names give the root input layout.
   */
  @NonNull
  public final CustomTextInputLayout textInputLayout;

  private IncludedRowBinding(@NonNull CustomTextInputLayout rootView,
      @NonNull TextInputEditText editTextInputField, @NonNull CustomTextInputLayout textInputLayout) {
    this.rootView = rootView;
    this.editTextInputField = editTextInputField;
    this.textInputLayout = textInputLayout;
  }

  @Override
  @NonNull
  public CustomTextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludedRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach false returns the inflated root; a non-null parent still supplies its layout params.
    View root = inflater.inflate(R.layout.included_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludedRowBinding bind(@NonNull View rootView) {
    // Only the edit text is searched for; the layout that wraps it is the root, taken by cast
    // below.
    int id = R.id.etName;
    TextInputEditText editTextInputField = ViewBindings.findChildViewById(rootView, id);
    if (editTextInputField == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // If the root is not a CustomTextInputLayout this cast throws ClassCastException before the
    // binding is built.
    CustomTextInputLayout textInputLayout = (CustomTextInputLayout) rootView;
    return new IncludedRowBinding((CustomTextInputLayout) rootView, editTextInputField, textInputLayout);
  }
}

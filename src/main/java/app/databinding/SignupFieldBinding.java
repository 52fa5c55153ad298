/*
 * Binds the signup_field layout. inflate builds the tree and hands its root to bind. bind requires
 * a RecyclerView, an InputFieldSignup and a TextView under a ConstraintLayout root, and it throws
 * a NullPointerException naming the first missing id.
 */
package app.databinding;

import com.evberio.android.app.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.evberio.android.app.authentication.signup.ui.components.InputFieldSignup;

public final class SignupFieldBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final InputFieldSignup input;

  @NonNull
  public final TextView text;

  private SignupFieldBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView list,
      @NonNull InputFieldSignup input, @NonNull TextView text) {
    this.rootView = rootView;
    this.list = list;
    this.input = input;
    this.text = text;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignupFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching supplies its layout params. Attachment is a
    // separate addView call, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.signup_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignupFieldBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id of the first missing view.
    int id;
    // list is searched first, so a layout missing both list and input reports list.
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.input;
      // The InputFieldSignup type is fixed by this assignment; a view of another class with id
      // input throws ClassCastException here.
      InputFieldSignup input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // This is reached only when all three lookups have succeeded.
      return new SignupFieldBinding((ConstraintLayout) rootView, list, input, text);
    }
    // id still holds the failed lookup's resource id, which is turned into text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

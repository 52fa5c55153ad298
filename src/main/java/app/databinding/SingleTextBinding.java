/*
 * Binds a FrameLayout-rooted layout holding one TextView and exposes it through the ViewBinding
 * interface, so generic code can take its root as a View. inflate builds the tree and optionally
 * attaches it. bind then finds the text view and casts the root.
 */
package app.databinding;

import com.evberio.android.app.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding of layout single_text: one TextView (textViewSignupDialogSingleSelection) under a FrameLayout root.
 */
public final class SingleTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView textViewSignupDialogSingleSelection;

  private SingleTextBinding(@NonNull FrameLayout rootView, @NonNull TextView textViewSignupDialogSingleSelection) {
    this.rootView = rootView;
    this.textViewSignupDialogSingleSelection = textViewSignupDialogSingleSelection;
  }

  /**
   * Narrows ViewBinding's View return type to FrameLayout, matching the field, so callers get the
   * FrameLayout without casting.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.single_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.text_view_signup_dialog_single_selection;
      TextView textViewSignupDialogSingleSelection = ViewBindings.findChildViewById(rootView, id);
      if (textViewSignupDialogSingleSelection == null) {
        break missingId;
      }

      // The root cast runs only after the child is found. A root of another type passes the lookup
      // and then throws ClassCastException here.
      return new SingleTextBinding((FrameLayout) rootView, textViewSignupDialogSingleSelection);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

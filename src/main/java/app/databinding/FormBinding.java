/*
 * Binds the ten required child views of the settings layout to final public fields of FormBinding.
 * inflate creates the tree and hands it to bind. bind checks each id in turn and either returns a
 * fully populated binding or throws with the resource name of the first id not found. No field is
 * optional, so a layout variant without any one of these ids cannot be bound at all.
 */
package app.databinding;

import com.evberio.android.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FormBinding {
  /**
   * Typed ConstraintLayout, so the root of the settings layout must be a ConstraintLayout for bind
   * to return.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the view with id autoThemeMode. It must be a MaterialAutoCompleteTextView, the same type
   * as dropdownSecond.
   */
  @NonNull
  public final MaterialAutoCompleteTextView dropdownFirst;

  @NonNull
  public final TextInputLayout layoutFirst;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final NestedScrollView scrollContainer;

  @NonNull
  public final MaterialAutoCompleteTextView dropdownSecond;

  @NonNull
  public final TextInputLayout layoutSecond;

  /**
   * This is the androidx appcompat Toolbar. A framework android.widget.Toolbar under the same id
   * would fail the cast in bind.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final TextInputEditText inputText;

  @NonNull
  public final TextInputLayout layoutThird;

  /**
   * Reached only from bind, after every argument has been found non-null.
   */
  private FormBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialAutoCompleteTextView dropdownFirst,
      @NonNull TextInputLayout layoutFirst, @NonNull TextView labelText,
      @NonNull NestedScrollView scrollContainer,
      @NonNull MaterialAutoCompleteTextView dropdownSecond,
      @NonNull TextInputLayout layoutSecond, @NonNull Toolbar toolbar,
      @NonNull TextView summaryText, @NonNull TextInputEditText inputText,
      @NonNull TextInputLayout layoutThird) {
    this.rootView = rootView;
    this.dropdownFirst = dropdownFirst;
    this.layoutFirst = layoutFirst;
    this.labelText = labelText;
    this.scrollContainer = scrollContainer;
    this.dropdownSecond = dropdownSecond;
    this.layoutSecond = layoutSecond;
    this.toolbar = toolbar;
    this.summaryText = summaryText;
    this.inputText = inputText;
    this.layoutThird = layoutThird;
  }

  /**
   * Returns the same root view that was passed to bind, typed as ConstraintLayout.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The parent, if given, shapes the root's layout params during inflation, but attaching happens
   * in a separate step. After that, bind validates every required child.
   */
  @NonNull
  public static FormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // R.layout.settings must contain every id that bind looks up, or this call ends in bind's
    // exception.
    View root = inflater.inflate(R.layout.settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root is cast only in the final constructor call, so every child lookup runs first. A root
   * of the wrong type with a missing child therefore reports the missing id, not a
   * ClassCastException.
   */
  @NonNull
  public static FormBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.autoThemeMode;
      // If both inputThemeLayout and summary are absent, this chain passes here, breaks at
      // inputThemeLayout, and never looks up summary, so only inputThemeLayout is named.
      MaterialAutoCompleteTextView dropdownFirst = ViewBindings.findChildViewById(rootView, id);
      if (dropdownFirst == null) {
        break missingId;
      }

      id = R.id.inputThemeLayout;
      TextInputLayout layoutFirst = ViewBindings.findChildViewById(rootView, id);
      if (layoutFirst == null) {
        break missingId;
      }

      id = R.id.label;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.scrollContent;
      NestedScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.autoTextMode;
      MaterialAutoCompleteTextView dropdownSecond = ViewBindings.findChildViewById(rootView, id);
      if (dropdownSecond == null) {
        break missingId;
      }

      id = R.id.inputTextLayout;
      TextInputLayout layoutSecond = ViewBindings.findChildViewById(rootView, id);
      if (layoutSecond == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The lookup is scoped to this root, so views that use the same toolbar id in other layouts
      // do not affect it.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.summary;
      TextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = R.id.inputText;
      TextInputEditText inputText = ViewBindings.findChildViewById(rootView, id);
      if (inputText == null) {
        break missingId;
      }

      id = R.id.inputMediaTypesLayout;
      TextInputLayout layoutThird = ViewBindings.findChildViewById(rootView, id);
      if (layoutThird == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. The root cast here is the only type check on
      // the root.
      return new FormBinding((ConstraintLayout) rootView, dropdownFirst, layoutFirst, labelText,
          scrollContainer, dropdownSecond, layoutSecond, toolbar, summaryText, inputText,
          layoutThird);
    }
    // Converts the id that caused the break into its resource name. This throws
    // Resources.NotFoundException instead if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so callers need no throws clause. The message names the missing resource.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the checkbox_row layout, including a nested row that gets its own
 * IncludedRowBinding. inflate creates the tree from R.layout.checkbox_row and passes its root to
 * bind. bind checks each required id in a fixed order and throws NullPointerException naming the
 * first one not found. The root must be a ConstraintLayout, and it is cast only after all lookups
 * succeed.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.evberio.android.app.R;
import com.evberio.android.app.authentication.signup.ui.components.SelectableTextView;

public final class CheckboxRowBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SelectableTextView nameView;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final AppCompatCheckBox checkBox;

  /**
   * Binding for the included sub-layout, built from the view found under included_row; the raw
   * view itself is not stored.
   */
  @NonNull
  public final IncludedRowBinding includedRow;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final TextView statusText;

  private CheckboxRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull SelectableTextView nameView, @NonNull TextView labelText,
      @NonNull AppCompatCheckBox checkBox, @NonNull IncludedRowBinding includedRow,
      @NonNull TextView valueText, @NonNull TextView detailText, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.nameView = nameView;
    this.labelText = labelText;
    this.checkBox = checkBox;
    this.includedRow = includedRow;
    this.valueText = valueText;
    this.detailText = detailText;
    this.statusText = statusText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckboxRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root; a non-null parent still
    // provides layout params.
    View root = inflater.inflate(R.layout.checkbox_row, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckboxRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.name_view;
      SelectableTextView nameView = (SelectableTextView) ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      // The labelText field is bound to the header_text id, so renaming either one means updating
      // the other.
      id = R.id.header_text;
      TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.check_box;
      AppCompatCheckBox checkBox = (AppCompatCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.included_row;
      // Fetched as a plain View because only its presence is checked here; its typed children are
      // resolved by IncludedRowBinding.bind.
      View includedRow = ViewBindings.findChildViewById(rootView, id);
      if (includedRow == null) {
        break missingId;
      }
      // This nested bind runs before the remaining lookups. If value_text, detail_text or
      // status_text is then absent, the nested binding is discarded and the error names that later
      // id.
      IncludedRowBinding binding_includedRow = IncludedRowBinding.bind(includedRow);

      id = R.id.value_text;
      TextView valueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.detail_text;
      TextView detailText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The cast comes last, so a root of the wrong type surfaces as ClassCastException only after
      // every lookup has passed.
      return new CheckboxRowBinding((ConstraintLayout) rootView, nameView, labelText, checkBox,
          binding_includedRow, valueText, detailText, statusText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

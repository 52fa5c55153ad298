/*
 * Binds the settings_panel layout: a title, four included counter rows, an inner panel, three
 * dividers, four selectable actions and a caption. inflate creates the tree and passes its root to
 * bind. bind looks up fourteen ids in a fixed order and wraps each row view in its own
 * CounterRowBinding as soon as that view is found. It throws NullPointerException naming the first
 * missing id. The root must be a ConstraintLayout and is cast only when the result is built.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evberio.android.app.R;
import androidx.viewbinding.ViewBindings;
import com.evberio.android.app.authentication.signup.ui.components.SelectableTextView;

public final class SettingsPanelBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  /**
   * Each row field is a nested binding for an included layout, so that row's own views are reached
   * through it rather than directly from this class.
   */
  @NonNull
  public final CounterRowBinding rowOne;

  @NonNull
  public final CounterRowBinding rowTwo;

  @NonNull
  public final CounterRowBinding rowThree;

  @NonNull
  public final CounterRowBinding rowFour;

  /**
   * An inner ConstraintLayout found among the root's descendants by the panel_layout id, separate
   * from the private root.
   */
  @NonNull
  public final ConstraintLayout panelLayout;

  @NonNull
  public final View dividerOne;

  @NonNull
  public final View dividerTwo;

  @NonNull
  public final View dividerThree;

  @NonNull
  public final SelectableTextView actionOne;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final SelectableTextView actionTwo;

  @NonNull
  public final SelectableTextView actionThree;

  @NonNull
  public final SelectableTextView actionFour;

  private SettingsPanelBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
      @NonNull CounterRowBinding rowOne, @NonNull CounterRowBinding rowTwo,
      @NonNull CounterRowBinding rowThree, @NonNull CounterRowBinding rowFour,
      @NonNull ConstraintLayout panelLayout, @NonNull View dividerOne, @NonNull View dividerTwo,
      @NonNull View dividerThree, @NonNull SelectableTextView actionOne,
      @NonNull TextView captionText, @NonNull SelectableTextView actionTwo,
      @NonNull SelectableTextView actionThree, @NonNull SelectableTextView actionFour) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.rowOne = rowOne;
    this.rowTwo = rowTwo;
    this.rowThree = rowThree;
    this.rowFour = rowFour;
    this.panelLayout = panelLayout;
    this.dividerOne = dividerOne;
    this.dividerTwo = dividerTwo;
    this.dividerThree = dividerThree;
    this.actionOne = actionOne;
    this.captionText = captionText;
    this.actionTwo = actionTwo;
    this.actionThree = actionThree;
    this.actionFour = actionFour;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the panel's own root for bind to search, while a
    // non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.settings_panel, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // titleText is bound to the header_text id, the same id name CheckboxRowBinding uses for
      // labelText; each binding resolves it only under its own root.
      id = R.id.header_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.row_one;
      // Looked up as a plain View and handed to CounterRowBinding.bind, which takes over resolving
      // the row's children.
      View rowOne = ViewBindings.findChildViewById(rootView, id);
      if (rowOne == null) {
        break missingId;
      }
      // Bound immediately, so a later missing id discards the nested bindings already made. For
      // example, with row_three absent, rows one and two are bound, then dropped, and the error
      // names row_three.
      CounterRowBinding binding_rowOne = CounterRowBinding.bind(rowOne);

      id = R.id.row_two;
      View rowTwo = ViewBindings.findChildViewById(rootView, id);
      if (rowTwo == null) {
        break missingId;
      }
      CounterRowBinding binding_rowTwo = CounterRowBinding.bind(rowTwo);

      id = R.id.row_three;
      View rowThree = ViewBindings.findChildViewById(rootView, id);
      if (rowThree == null) {
        break missingId;
      }
      CounterRowBinding binding_rowThree = CounterRowBinding.bind(rowThree);

      id = R.id.row_four;
      View rowFour = ViewBindings.findChildViewById(rootView, id);
      if (rowFour == null) {
        break missingId;
      }
      CounterRowBinding binding_rowFour = CounterRowBinding.bind(rowFour);

      id = R.id.panel_layout;
      ConstraintLayout panelLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (panelLayout == null) {
        break missingId;
      }

      id = R.id.divider_one;
      View dividerOne = ViewBindings.findChildViewById(rootView, id);
      if (dividerOne == null) {
        break missingId;
      }

      id = R.id.divider_two;
      View dividerTwo = ViewBindings.findChildViewById(rootView, id);
      if (dividerTwo == null) {
        break missingId;
      }

      id = R.id.divider_three;
      View dividerThree = ViewBindings.findChildViewById(rootView, id);
      if (dividerThree == null) {
        break missingId;
      }

      id = R.id.action_one;
      SelectableTextView actionOne = (SelectableTextView) ViewBindings.findChildViewById(rootView, id);
      if (actionOne == null) {
        break missingId;
      }

      // captionText is bound to the value_text id; renaming either one means updating the other.
      id = R.id.value_text;
      TextView captionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.action_two;
      SelectableTextView actionTwo = (SelectableTextView) ViewBindings.findChildViewById(rootView, id);
      if (actionTwo == null) {
        break missingId;
      }

      id = R.id.action_three;
      SelectableTextView actionThree = (SelectableTextView) ViewBindings.findChildViewById(rootView, id);
      if (actionThree == null) {
        break missingId;
      }

      id = R.id.action_four;
      SelectableTextView actionFour = (SelectableTextView) ViewBindings.findChildViewById(rootView, id);
      if (actionFour == null) {
        break missingId;
      }

      // The root is cast here, after all fourteen lookups, so a non-ConstraintLayout root throws
      // ClassCastException only once every view has been found.
      return new SettingsPanelBinding((ConstraintLayout) rootView, titleText, binding_rowOne,
          binding_rowTwo, binding_rowThree, binding_rowFour, panelLayout, dividerOne, dividerTwo,
          dividerThree, actionOne, captionText, actionTwo, actionThree, actionFour);
    }
    // Resolves the last id tried into its resource name. For example, when action_four is absent,
    // all thirteen earlier lookups have succeeded and the message ends with action_four.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

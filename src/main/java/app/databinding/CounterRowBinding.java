/*
 * Wraps an already inflated rating row in typed references to its label, hint and radio group.
 * Only bind is offered, so the caller inflates the row itself and passes its root here.
 */
package app.databinding;

import com.evberio.android.app.R;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

/**
 * Views of R.layout.counter_row (one rating row of the lifestyle sign-up step): a label, a hint
 * and a group of five radio buttons radio_button_1..5.
 */
public final class CounterRowBinding {
  private final LinearLayout rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView hint;

  @NonNull
  public final RadioGroup radioGroup;

  private CounterRowBinding(@NonNull LinearLayout rootView, @NonNull TextView label,
      @NonNull TextView hint, @NonNull RadioGroup radioGroup) {
    this.rootView = rootView;
    this.label = label;
    this.hint = hint;
    this.radioGroup = radioGroup;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CounterRowBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run label, hint, radio group; the first that returns null breaks out with id naming
    // it.
    missingId: {
      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      // The cast requires the row root to be a LinearLayout.
      return new CounterRowBinding((LinearLayout) rootView, label, hint, radioGroup);
    }
    // A missing child fails here at bind time instead of leaving a null field for later use.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

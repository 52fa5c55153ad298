/*
 * Binds the slider_row layout: a SeekBar with title, hint and value texts, and a divider view. Two
 * inflate overloads feed bind. bind resolves each id under the ConstraintLayout root in order and
 * either builds the binding or throws for the first absent id.
 */
package app.databinding;

import com.evberio.android.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

public final class SliderRowBinding {
  private final ConstraintLayout rootView;

  /**
   * Typed as a plain View, so widget-specific methods need a cast.
   */
  public final View divider;

  public final TextView hintView;

  public final SeekBar seekBar;

  public final TextView titleView;

  public final TextView valueView;

  private SliderRowBinding(ConstraintLayout rootView, TextView hintView,
      TextView titleView, SeekBar seekBar, View divider,
      TextView valueView) {
    this.rootView = rootView;
    this.divider = divider;
    this.hintView = hintView;
    this.seekBar = seekBar;
    this.titleView = titleView;
    this.valueView = valueView;
  }

  /**
   * Passes a null parent and no attaching, so the root is returned detached.
   */
  public static SliderRowBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SliderRowBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.slider_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SliderRowBinding bind(View rootView) {
    // A missing child breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.hint_view;
      TextView hintView = ViewBindings.findChildViewById(rootView, id);
      if (hintView == null) {
        break missingId;
      }

      // The title field is looked up by title_view_3, and the divider below by divider_2; renaming
      // either id in the layout means changing the lookup here, not the field name.
      id = R.id.title_view_3;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.divider_2;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.value_view;
      TextView valueView = ViewBindings.findChildViewById(rootView, id);
      if (valueView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new SliderRowBinding((ConstraintLayout) rootView, hintView, titleView, seekBar,
          divider, valueView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

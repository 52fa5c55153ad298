/*
 * Wraps the date_picker layout, whose root is itself the DatePicker, so bind needs no child lookup
 * and only casts the root.
 */
package app.databinding;

import com.evberio.android.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class DatePickerBinding {
  @NonNull
  private final DatePicker rootView;

  @NonNull
  public final DatePicker picker;

  private DatePickerBinding(@NonNull DatePicker rootView, @NonNull DatePicker picker) {
    this.rootView = rootView;
    this.picker = picker;
  }

  @NonNull
  public DatePicker getRoot() {
    return rootView;
  }

  @NonNull
  public static DatePickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so this path never takes the attach branch.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.date_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatePickerBinding bind(@NonNull View rootView) {
    // This check runs even though the parameter is annotated @NonNull, because the annotation is
    // not enforced at run time; a null root fails here with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // picker and rootView end up as the same object; a root that is not a DatePicker throws
    // ClassCastException here.
    DatePicker picker = (DatePicker) rootView;

    return new DatePickerBinding((DatePicker) rootView, picker);
  }
}

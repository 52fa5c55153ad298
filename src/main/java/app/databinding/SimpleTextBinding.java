/*
 * Wraps the simple_text layout, a LinearLayoutCompat root holding one title TextView. inflate
 * creates the view, attaches it when asked, and passes it to bind. bind finds the title under the
 * root and returns the binding, or throws naming title_view when it is absent.
 */
package app.databinding;

import com.evberio.android.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

public final class SimpleTextBinding {
  private final LinearLayoutCompat rootView;

  public final TextView titleView;

  private SimpleTextBinding(LinearLayoutCompat rootView, TextView titleView) {
    this.rootView = rootView;
    this.titleView = titleView;
  }

  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  public static SimpleTextBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.simple_text, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  public static SimpleTextBinding bind(View rootView) {
    // A missing child breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat; otherwise this cast throws ClassCastException after
      // the title has already been found.
      return new SimpleTextBinding((LinearLayoutCompat) rootView, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

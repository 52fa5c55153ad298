/*
 * Binds a small ConstraintLayout with one message TextView and one ProgressBar; creation goes only
 * through bind on an existing root. The two RejectedProfile bindings call bind on their included
 * empty_state view, so a failure here surfaces as an exception from their bind calls too.
 */
package app.databinding;

import com.evberio.android.app.R;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

public final class ProgressTextBinding {
  private final ConstraintLayout rootView;

  public final TextView message;

  public final ProgressBar progress;

  private ProgressTextBinding(ConstraintLayout rootView, TextView message, ProgressBar progress) {
    this.rootView = rootView;
    this.message = message;
    this.progress = progress;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ProgressTextBinding bind(View rootView) {
    int id;
    missingId: {
      // message is checked before progress_2, so if both are missing only message is named.
      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.progress_2;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      return new ProgressTextBinding((ConstraintLayout) rootView, message, progress);
    }
    // The NullPointerException thrown here is not caught by an enclosing bind, so a nested
    // caller's own missing-id message is never produced for these children.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps a screen layout with a title TextView, a RecyclerView, a ProgressBar and a Toolbar under a
 * ConstraintLayout root. Either inflate overload ends in bind, which finds the four children by id
 * in a fixed order and builds the binding only if all are present; otherwise it throws a
 * NullPointerException naming the first absent id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

public final class RecyclerToolbarBinding {
  private final ConstraintLayout rootView;

  public final TextView title;

  public final RecyclerView recyclerView;

  public final ProgressBar progress;

  public final Toolbar toolbar;

  private RecyclerToolbarBinding(ConstraintLayout rootView, TextView title,
      RecyclerView recyclerView, ProgressBar progress, Toolbar toolbar) {
    this.rootView = rootView;
    this.title = title;
    this.recyclerView = recyclerView;
    this.progress = progress;
    this.toolbar = toolbar;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static RecyclerToolbarBinding inflate(LayoutInflater inflater) {
    // Passing a null parent with attachToParent false means the root is returned unattached, with
    // no parent layout params, and addView is never reached.
    return inflate(inflater, null, false);
  }

  public static RecyclerToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the inflated root, not the parent, goes to bind.
    View root = inflater.inflate(2131558682, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RecyclerToolbarBinding bind(View rootView) {
    int id;
    // Every lookup sets id first, so after any break id names the child that was not found; for
    // example, a layout missing only the toolbar passes the first three checks and reports the
    // toolbar's id.
    missingId: {
      id = 2131362158;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131362746;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131362840;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = 2131363264;
      // The generic result is cast to the AndroidX Toolbar here; a platform Toolbar or other view
      // with this id throws ClassCastException instead of the missing-id path.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new RecyclerToolbarBinding((ConstraintLayout) rootView, title, recyclerView, progress,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps a RelativeLayout root and its single required FrameLayout child, found by id
 * fragment_container and exposed as contentFrame. Both inflate overloads and bind share one path
 * that ends in bind.
 */
package app.databinding;

import com.evberio.android.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

public final class FrameBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout contentFrame;

  /**
   * Reached only from bind, after the child lookup succeeded.
   */
  private FrameBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout contentFrame) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent shapes layout params only, because attaching is done separately below.
    View root = inflater.inflate(R.layout.frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only one id is checked, so the exception, when thrown, always names fragment_container.
   */
  @NonNull
  public static FrameBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.fragment_container;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      // The root cast comes after the lookup, so a missing child is reported before a wrong root
      // type.
      return new FrameBinding((RelativeLayout) rootView, contentFrame);
    }
    // Converts the id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the factory fragment screen's layout, a content frame and a toolbar, to typed fields.
 * inflate creates the layout and hands its root to bind. bind requires both views and reports the
 * first missing one by its resource name.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;
import com.evberio.android.app.R;

public final class ActivityFactoryFragmentBinding {
  /**
   * Typed as LinearLayout because bind casts the root to it, so this layout's root must be a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout factoryActivityFragmentContent;

  @NonNull
  public final Toolbar toolbar;

  private ActivityFactoryFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout factoryActivityFragmentContent, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.factoryActivityFragmentContent = factoryActivityFragmentContent;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFactoryFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFactoryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here and the view is added below, so the returned root is the layout
    // itself rather than the parent.
    View root = inflater.inflate(R.layout.activity_factory_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFactoryFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.factory_activity_fragment_content;
      FrameLayout factoryActivityFragmentContent = ViewBindings.findChildViewById(rootView, id);
      if (factoryActivityFragmentContent == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, even after both
      // lookups succeeded.
      return new ActivityFactoryFragmentBinding((LinearLayout) rootView, factoryActivityFragmentContent, toolbar);
    }
    // The id left over from the failed lookup is turned into its full resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the lane layout that inflate loads: a LinearLayout root with a header, two titles, a
 * header action and two RecyclerViews, all six required. The inflate overloads pass the new root
 * to bind, which looks the ids up in declaration order and throws a NullPointerException naming
 * the first one with no view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.evberio.android.app.R;

/**
 * Holds the views of R.layout.layout_horizontal_user_list_lane that the code uses.
 */
public final class ViewBlogListBinding implements ViewBinding {
  /**
   * Private root, returned as LinearLayout by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final TextView headerAction;

  @NonNull
  public final RecyclerView list;

  /**
   * A second RecyclerView under its own id, recycler_view, separate from list; both must exist for
   * bind to succeed.
   */
  @NonNull
  public final RecyclerView recyclerView;

  private ViewBlogListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout header, @NonNull TextView title, @NonNull TextView headerTitle, @NonNull TextView headerAction, @NonNull RecyclerView list, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.header = header;
    this.title = title;
    this.headerTitle = headerTitle;
    this.headerAction = headerAction;
    this.list = list;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBlogListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBlogListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The resource inflated is layout_horizontal_user_list_lane; its root must be a LinearLayout
    // holding all six ids, and when attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.layout_horizontal_user_list_lane, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBlogListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Example: if only header_action is absent, header, title and header_title are found, id
      // becomes R.id.header_action, and the error names it without searching for list or
      // recycler_view.
      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.header_title;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.header_action;
      TextView headerAction = ViewBindings.findChildViewById(rootView, id);
      if (headerAction == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The LinearLayout cast comes last, so a root of another type that holds all six ids fails
      // with ClassCastException rather than with the missing-id message.
      return new ViewBlogListBinding((LinearLayout) rootView, header, title, headerTitle, headerAction, list, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

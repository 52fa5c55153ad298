/*
 * Binds the swipe-refresh wrapper and list of one user search tab layout under a FrameLayout root.
 * inflate inflates the layout and passes it to bind. bind resolves both views by id and either
 * returns a binding with both set or throws naming the first that is missing. Each inflation gets
 * its own binding, so separate tabs do not share these references.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.evberio.android.app.R;

/**
 * Holds the views of R.layout.fragment_user_search_tab that the code uses.
 */
public final class FragmentUserSearchTabBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentUserSearchTabBinding(@NonNull FrameLayout rootView, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.swipeRefresh = swipeRefresh;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserSearchTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserSearchTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching so the parent only sets layout params; the addView below attaches
    // it and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_user_search_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserSearchTabBinding bind(@NonNull View rootView) {
    // swipe_refresh is checked before recycler_view. If both are absent, only swipe_refresh is
    // reported, because the break happens before the list is looked up.
    int id;
    missingId: {
      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a FrameLayout; another root type makes this cast throw
      // ClassCastException.
      return new FragmentUserSearchTabBinding((FrameLayout) rootView, swipeRefresh, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

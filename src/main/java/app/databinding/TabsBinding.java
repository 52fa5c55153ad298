/*
 * Binds a CoordinatorLayout root to its TabLayout, toolbar title TextView and ViewPager2 so that
 * callers can wire tabs to pages. Both inflate overloads lead to bind, which returns a binding
 * only when all three ids are found and the root is a CoordinatorLayout. Otherwise it throws,
 * naming the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.evberio.android.app.R;
import com.google.android.material.tabs.TabLayout;

public final class TabsBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Holds the view with id tabLayout. This binding does not link it to pager; callers must do that
   * themselves.
   */
  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ViewPager2 pager;

  /**
   * Reached only from bind, after all three lookups succeed.
   */
  private TabsBinding(@NonNull CoordinatorLayout rootView, @NonNull TabLayout tabs,
      @NonNull TextView titleText, @NonNull ViewPager2 pager) {
    this.rootView = rootView;
    this.tabs = tabs;
    this.titleText = titleText;
    this.pager = pager;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is inflated without parent layout params and left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches the root. Attaching happens below only when requested, and bind
    // then checks the three ids.
    View root = inflater.inflate(R.layout.tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The three lookups run in order: tabLayout, then textToolbarTitle, then viewPager. The
   * exception names the first of these that is absent.
   */
  @NonNull
  public static TabsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.tabLayout;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.textToolbarTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.viewPager;
      // The view under viewPager must be an androidx ViewPager2. The older ViewPager fails the
      // cast at this assignment.
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The root cast happens last, so missing children are reported before a wrong root type.
      return new TabsBinding((CoordinatorLayout) rootView, tabs, titleText, pager);
    }
    // Converts the failing id to its package:type/entry name. Throws Resources.NotFoundException
    // instead if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

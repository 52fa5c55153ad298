/*
 * Binds an existing LinearLayout root holding a TabLayout, a divider view and a ViewPager2. bind
 * checks the three children in that order and builds the binding only when all are present;
 * otherwise it throws a NullPointerException naming the first missing id.
 */
package app.databinding;

import com.evberio.android.app.R;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

public final class TabsPagerBinding {
  private final LinearLayout rootView;

  public final TabLayout tabs;

  public final View divider;

  public final ViewPager2 pager;

  private TabsPagerBinding(LinearLayout rootView, TabLayout tabs, View divider, ViewPager2 pager) {
    this.rootView = rootView;
    this.tabs = tabs;
    this.divider = divider;
    this.pager = pager;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static TabsPagerBinding bind(View rootView) {
    int id;
    // A break from any lookup skips the constructor; for example, if tabs and divider are found
    // but pager is not, the message names pager.
    missingId: {
      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.divider;
      // divider is taken as a plain View, so any view type with this id satisfies the check.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The root cast comes after all lookups, so a wrong root type is reported as
      // ClassCastException only once every child was found.
      return new TabsPagerBinding((LinearLayout) rootView, tabs, divider, pager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

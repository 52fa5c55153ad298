/*
 * Holds typed references into the radar_screen layout, whose CoordinatorLayout root also serves as
 * mainLayout, along with an app bar, a toolbar, a floating action button, and content and footer
 * frames. inflate builds the layout, attaches it when asked, and delegates to bind. bind resolves
 * each id in turn and either constructs the binding or throws for the first id it could not find.
 */
package app.databinding;

import com.evberio.android.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evberio.android.app.talvotia.core.ui.PRToolBar;

public final class RadarScreenBinding {
  private final CoordinatorLayout rootView;

  public final AppBarLayout appBarLayout;

  public final FrameLayout contentFrame;

  public final FloatingActionButton floatingButton;

  /**
   * This is the same object as the private root returned by getRoot, because bind passes the cast
   * root for both.
   */
  public final CoordinatorLayout mainLayout;

  public final PRToolBar radarToolbar;

  public final FrameLayout footerFrame;

  private RadarScreenBinding(CoordinatorLayout rootView,
      AppBarLayout appBarLayout, FrameLayout contentFrame,
      CoordinatorLayout mainLayout, FloatingActionButton floatingButton,
      PRToolBar radarToolbar, FrameLayout footerFrame) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.contentFrame = contentFrame;
    this.floatingButton = floatingButton;
    this.mainLayout = mainLayout;
    this.radarToolbar = radarToolbar;
    this.footerFrame = footerFrame;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static RadarScreenBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.radar_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RadarScreenBinding bind(View rootView) {
    // A missing child breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.contentFrame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a CoordinatorLayout throws
      // ClassCastException here, after the app bar and content frame but before the floating
      // button, toolbar and footer are checked.
      CoordinatorLayout mainLayout = (CoordinatorLayout) rootView;

      id = R.id.floating_button;
      FloatingActionButton floatingButton = ViewBindings.findChildViewById(rootView, id);
      if (floatingButton == null) {
        break missingId;
      }

      id = R.id.radar_toolbar;
      PRToolBar radarToolbar = ViewBindings.findChildViewById(rootView, id);
      if (radarToolbar == null) {
        break missingId;
      }

      id = R.id.footerFrame;
      FrameLayout footerFrame = ViewBindings.findChildViewById(rootView, id);
      if (footerFrame == null) {
        break missingId;
      }

      // mainLayout fills both the rootView and the mainLayout parameters, which are first and
      // fourth in the constructor's order.
      return new RadarScreenBinding(mainLayout, appBarLayout, contentFrame,
          mainLayout, floatingButton, radarToolbar, footerFrame);
    }
    // Reached only through a break, with id still holding the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

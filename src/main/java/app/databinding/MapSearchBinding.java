/*
 * Binds the map search layout: the root, a nested ConstraintLayout, a status TextView, a MapView
 * and a SearchView. inflate creates the tree and delegates to bind, which returns a binding only
 * when every lookup succeeds and the root is a ConstraintLayout. Otherwise it throws, naming the
 * first id not found.
 */
package app.databinding;

import com.evberio.android.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;

public final class MapSearchBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout innerLayout;

  /**
   * The same object as the root. bind takes it from the root itself rather than from an id lookup.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final MapView mapView;

  /**
   * This is the androidx appcompat SearchView. A framework SearchView under the same id fails the
   * cast in bind.
   */
  @NonNull
  public final SearchView searchView;

  /**
   * Reached only from bind, once all four children and the root cast have passed.
   */
  private MapSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout innerLayout, @NonNull ConstraintLayout containerLayout,
      @NonNull TextView statusText, @NonNull MapView mapView, @NonNull SearchView searchView) {
    this.rootView = rootView;
    this.innerLayout = innerLayout;
    this.containerLayout = containerLayout;
    this.statusText = statusText;
    this.mapView = mapView;
    this.searchView = searchView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses the parent only for layout params during inflation, then attaches on request, and always
   * validates through bind.
   */
  @NonNull
  public static MapSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.map_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Order matters: the coordinator lookup comes before the root cast, and the cast comes before
   * the remaining lookups.
   */
  @NonNull
  public static MapSearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Because this lookup precedes the root cast, a missing coordinator reports
      // NullPointerException even when the root is not a ConstraintLayout.
      id = R.id.coordinator;
      ConstraintLayout innerLayout = ViewBindings.findChildViewById(rootView, id);
      if (innerLayout == null) {
        break missingId;
      }

      // Once the coordinator lookup has passed, this cast throws ClassCastException for a root of
      // another type, before ordersHistoryTab, tabsContainer and searchEdit are checked.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      id = R.id.ordersHistoryTab;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.tabsContainer;
      // The view under tabsContainer must be a MapView, or this assignment fails with
      // ClassCastException.
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.searchEdit;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // The root is cast again here. This cannot fail, because containerLayout already holds the
      // same cast.
      return new MapSearchBinding((ConstraintLayout) rootView, innerLayout, containerLayout,
          statusText, mapView, searchView);
    }
    // Names the id that caused the break. Throws Resources.NotFoundException instead if the id is
    // not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

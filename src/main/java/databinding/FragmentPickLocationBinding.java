/*
 * Gives typed access to the seven views of the pick-location screen: a map, a search area with its
 * icon, an address line, clear and GPS-refresh icons, and a confirm button. inflate inflates the
 * layout and hands the root to bind. bind resolves each view by id and either returns a binding
 * with all fields non-null or throws for the first view it cannot find. Callers keep the binding
 * and reach views through its public final fields; getRoot returns the FrameLayout at the top of
 * the tree.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.evberio.android.app.R;
import com.google.android.gms.maps.MapView;

/**
 * Holds the views of R.layout.fragment_pick_location that the code uses.
 */
public final class FragmentPickLocationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MapView mapView;

  /**
   * Typed as plain View, so callers get only View methods from this field and must cast for
   * anything more specific.
   */
  @NonNull
  public final View searchField;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final ImageView clearAll;

  @NonNull
  public final ImageView locationGpsRefresh;

  @NonNull
  public final Button useLocationButton;

  private FragmentPickLocationBinding(@NonNull FrameLayout rootView, @NonNull MapView mapView, @NonNull View searchField, @NonNull ImageView searchIcon, @NonNull TextView addressText, @NonNull ImageView clearAll, @NonNull ImageView locationGpsRefresh, @NonNull Button useLocationButton) {
    this.rootView = rootView;
    this.mapView = mapView;
    this.searchField = searchField;
    this.searchIcon = searchIcon;
    this.addressText = addressText;
    this.clearAll = clearAll;
    this.locationGpsRefresh = locationGpsRefresh;
    this.useLocationButton = useLocationButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPickLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPickLocationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only for layout params, since attachToRoot is false. A true
    // attachToParent with a null parent throws in addView.
    View root = inflater.inflate(R.layout.fragment_pick_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPickLocationBinding bind(@NonNull View rootView) {
    // Views are resolved in this order: map, search field, search icon, address, clear, GPS
    // refresh, button. If the map is missing, id stays at R.id.map_view and none of the other six
    // lookups run.
    int id;
    missingId: {
      id = R.id.map_view;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.search_field;
      View searchField = ViewBindings.findChildViewById(rootView, id);
      if (searchField == null) {
        break missingId;
      }

      id = R.id.search_icon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.address_text;
      TextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.clear_all;
      ImageView clearAll = ViewBindings.findChildViewById(rootView, id);
      if (clearAll == null) {
        break missingId;
      }

      id = R.id.location_gps_refresh;
      ImageView locationGpsRefresh = ViewBindings.findChildViewById(rootView, id);
      if (locationGpsRefresh == null) {
        break missingId;
      }

      id = R.id.use_location_button;
      Button useLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (useLocationButton == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast throws ClassCastException.
      return new FragmentPickLocationBinding((FrameLayout) rootView, mapView, searchField, searchIcon, addressText, clearAll, locationGpsRefresh, useLocationButton);
    }
    // The message uses the resource name of whichever id was being tried at the break, never an
    // earlier one that succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

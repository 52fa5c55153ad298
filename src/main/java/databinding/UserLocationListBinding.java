/*
 * Holds typed references to the location screen's views: a ConstraintLayout root and 19 children,
 * each required. Inflation through either inflate overload ends in bind, which finds the views by
 * id in declaration order and builds the holder only when none is null. The first missing id is
 * resolved to its resource name and reported through a NullPointerException, so a partial binding
 * is never returned.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.evberio.android.app.R;

/**
 * Holds the views of R.layout.user_location_list that the code uses.
 */
public final class UserLocationListBinding implements ViewBinding {
  /**
   * Private root, returned as ConstraintLayout by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ProgressBar loadingSpinner;

  @NonNull
  public final TextView manualLocationTitle;

  @NonNull
  public final TextView manualLocationHint;

  @NonNull
  public final TextView searchView;

  @NonNull
  public final TextView locationListTitle;

  @NonNull
  public final RecyclerView locationList;

  @NonNull
  public final TextView gpsLocationTitle;

  @NonNull
  public final TextView currentGpsLocation;

  @NonNull
  public final Button gpsLocationButton;

  @NonNull
  public final TextView gpsDisabledGoToSettings;

  @NonNull
  public final TextView toggleGpsTitle;

  @NonNull
  public final TextView toggleGpsDescription;

  @NonNull
  public final SwitchCompat toggleGps;

  @NonNull
  public final TextView travelDescription;

  @NonNull
  public final Button travelModeButton;

  @NonNull
  public final Group manualLocationGroup;

  @NonNull
  public final Group gpsLocationGroup;

  @NonNull
  public final Group travelGroup;

  /**
   * Reached only from bind, after every argument has been null-checked.
   */
  private UserLocationListBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout container, @NonNull ProgressBar loadingSpinner, @NonNull TextView manualLocationTitle, @NonNull TextView manualLocationHint, @NonNull TextView searchView, @NonNull TextView locationListTitle, @NonNull RecyclerView locationList, @NonNull TextView gpsLocationTitle, @NonNull TextView currentGpsLocation, @NonNull Button gpsLocationButton, @NonNull TextView gpsDisabledGoToSettings, @NonNull TextView toggleGpsTitle, @NonNull TextView toggleGpsDescription, @NonNull SwitchCompat toggleGps, @NonNull TextView travelDescription, @NonNull Button travelModeButton, @NonNull Group manualLocationGroup, @NonNull Group gpsLocationGroup, @NonNull Group travelGroup) {
    this.rootView = rootView;
    this.container = container;
    this.loadingSpinner = loadingSpinner;
    this.manualLocationTitle = manualLocationTitle;
    this.manualLocationHint = manualLocationHint;
    this.searchView = searchView;
    this.locationListTitle = locationListTitle;
    this.locationList = locationList;
    this.gpsLocationTitle = gpsLocationTitle;
    this.currentGpsLocation = currentGpsLocation;
    this.gpsLocationButton = gpsLocationButton;
    this.gpsDisabledGoToSettings = gpsDisabledGoToSettings;
    this.toggleGpsTitle = toggleGpsTitle;
    this.toggleGpsDescription = toggleGpsDescription;
    this.toggleGps = toggleGps;
    this.travelDescription = travelDescription;
    this.travelModeButton = travelModeButton;
    this.manualLocationGroup = manualLocationGroup;
    this.gpsLocationGroup = gpsLocationGroup;
    this.travelGroup = travelGroup;
  }

  /**
   * Covariant return from ViewBinding, so callers get the ConstraintLayout without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserLocationListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because it is used directly for addView.
   */
  @NonNull
  public static UserLocationListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here; the inflater returns the layout's own root,
    // which is what bind searches and casts.
    View root = inflater.inflate(R.layout.user_location_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserLocationListBinding bind(@NonNull View rootView) {
    int id;
    // Example: if toggle_gps is missing, lookups 1 to 13 succeed, id holds R.id.toggle_gps when
    // the break happens, and the message names that entry; travel_description and the later ids
    // are never searched.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.loading_spinner;
      ProgressBar loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.manual_location_title;
      TextView manualLocationTitle = ViewBindings.findChildViewById(rootView, id);
      if (manualLocationTitle == null) {
        break missingId;
      }

      id = R.id.manual_location_hint;
      TextView manualLocationHint = ViewBindings.findChildViewById(rootView, id);
      if (manualLocationHint == null) {
        break missingId;
      }

      id = R.id.search_view;
      // The search_view id is bound as a TextView, so any TextView subclass placed there satisfies
      // this assignment; another class throws ClassCastException here.
      TextView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.location_list_title;
      TextView locationListTitle = ViewBindings.findChildViewById(rootView, id);
      if (locationListTitle == null) {
        break missingId;
      }

      id = R.id.location_list;
      RecyclerView locationList = ViewBindings.findChildViewById(rootView, id);
      if (locationList == null) {
        break missingId;
      }

      id = R.id.gps_location_title;
      TextView gpsLocationTitle = ViewBindings.findChildViewById(rootView, id);
      if (gpsLocationTitle == null) {
        break missingId;
      }

      id = R.id.current_gps_location;
      TextView currentGpsLocation = ViewBindings.findChildViewById(rootView, id);
      if (currentGpsLocation == null) {
        break missingId;
      }

      id = R.id.gps_location_button;
      Button gpsLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (gpsLocationButton == null) {
        break missingId;
      }

      id = R.id.gps_disabled_go_to_settings;
      TextView gpsDisabledGoToSettings = ViewBindings.findChildViewById(rootView, id);
      if (gpsDisabledGoToSettings == null) {
        break missingId;
      }

      id = R.id.toggle_gps_title;
      TextView toggleGpsTitle = ViewBindings.findChildViewById(rootView, id);
      if (toggleGpsTitle == null) {
        break missingId;
      }

      id = R.id.toggle_gps_description;
      TextView toggleGpsDescription = ViewBindings.findChildViewById(rootView, id);
      if (toggleGpsDescription == null) {
        break missingId;
      }

      id = R.id.toggle_gps;
      SwitchCompat toggleGps = ViewBindings.findChildViewById(rootView, id);
      if (toggleGps == null) {
        break missingId;
      }

      id = R.id.travel_description;
      TextView travelDescription = ViewBindings.findChildViewById(rootView, id);
      if (travelDescription == null) {
        break missingId;
      }

      id = R.id.travel_mode_button;
      Button travelModeButton = ViewBindings.findChildViewById(rootView, id);
      if (travelModeButton == null) {
        break missingId;
      }

      // Group entries are views in the hierarchy too, so they are found and null-checked the same
      // way as the visible widgets.
      id = R.id.manual_location_group;
      Group manualLocationGroup = ViewBindings.findChildViewById(rootView, id);
      if (manualLocationGroup == null) {
        break missingId;
      }

      id = R.id.gps_location_group;
      Group gpsLocationGroup = ViewBindings.findChildViewById(rootView, id);
      if (gpsLocationGroup == null) {
        break missingId;
      }

      id = R.id.travel_group;
      Group travelGroup = ViewBindings.findChildViewById(rootView, id);
      if (travelGroup == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all 19 lookups succeed, so a root of the wrong
      // type fails here with ClassCastException, not with the missing-id message.
      return new UserLocationListBinding((ConstraintLayout) rootView, container, loadingSpinner, manualLocationTitle, manualLocationHint, searchView, locationListTitle, locationList, gpsLocationTitle, currentGpsLocation, gpsLocationButton, gpsDisabledGoToSettings, toggleGpsTitle, toggleGpsDescription, toggleGps, travelDescription, travelModeButton, manualLocationGroup, gpsLocationGroup, travelGroup);
    }
    // Reached only through a break; id still holds the first id that had no view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

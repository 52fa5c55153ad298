/*
 * Wraps the map_screen layout: a ConstraintLayout root with a MapView, two floating action
 * buttons, a Guideline, four images, three texts, a button and two plain views. inflate creates
 * the tree, attaches it only on request and passes it to bind. bind treats contentLayout as the
 * root itself and resolves the other fourteen children by id in a fixed order, jumping to the
 * throw on the first null. The returned binding therefore holds the root twice, as rootView and as
 * contentLayout.
 */
package app.databinding;

import com.evberio.android.app.R;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.gms.maps.MapView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;


/**
 * Binds a map screen: the root plus fifteen fields. Every lookup must succeed or bind throws.
 */
public final class MapScreenBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as the root, because bind assigns the cast root here rather than
   * looking up a child.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final FloatingActionButton fab;

  /**
   * The MapView is handed over as found. This binding forwards no lifecycle calls to it, so
   * whoever owns the binding must do that.
   */
  @NonNull
  public final MapView mapView;

  /**
   * Typed as a plain View, so any widget type under the divider id is accepted without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final Button useLocationButton;

  @NonNull
  public final TextView tooFarWarningMessage;

  @NonNull
  public final ImageView mapImage;

  /**
   * Kept as a plain View with no nested binding, so its children can be reached only through
   * further lookups on it.
   */
  @NonNull
  public final View searchBar;

  @NonNull
  public final FloatingActionButton locationGpsRefresh;

  @NonNull
  public final ImageView clearAll;

  private MapScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull ImageView imageView,
      @NonNull Guideline guideline, @NonNull FloatingActionButton fab, @NonNull MapView mapView,
      @NonNull View divider, @NonNull TextView titleText, @NonNull ImageView iconImage,
      @NonNull TextView subtitleText, @NonNull Button useLocationButton,
      @NonNull TextView tooFarWarningMessage, @NonNull ImageView mapImage,
      @NonNull View searchBar, @NonNull FloatingActionButton locationGpsRefresh,
      @NonNull ImageView clearAll) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.imageView = imageView;
    this.guideline = guideline;
    this.fab = fab;
    this.mapView = mapView;
    this.divider = divider;
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.subtitleText = subtitleText;
    this.useLocationButton = useLocationButton;
    this.tooFarWarningMessage = tooFarWarningMessage;
    this.mapImage = mapImage;
    this.searchBar = searchBar;
    this.locationGpsRefresh = locationGpsRefresh;
    this.clearAll = clearAll;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout params. addView does the attaching and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.map_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast comes before any id is assigned and never breaks out of the block. A new break
      // placed before the first id assignment would leave id unassigned at the throw below, and
      // the code would not compile.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.image_view;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.map_view;
      MapView mapView = (MapView) ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.divider;
      // divider is not cast, so only its absence can fail this step, not its type.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.title_text_2;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.use_location_button;
      Button useLocationButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (useLocationButton == null) {
        break missingId;
      }

      id = R.id.too_far_warning_message;
      TextView tooFarWarningMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tooFarWarningMessage == null) {
        break missingId;
      }

      id = R.id.map_image;
      ImageView mapImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (mapImage == null) {
        break missingId;
      }

      id = R.id.search_bar;
      View searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.location_gps_refresh;
      // This is the second FloatingActionButton. Both it and fab must be present for bind to
      // return.
      FloatingActionButton locationGpsRefresh =
          (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (locationGpsRefresh == null) {
        break missingId;
      }

      id = R.id.clear_all;
      ImageView clearAll = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (clearAll == null) {
        break missingId;
      }

      // The argument order must match the constructor parameters exactly. Several neighbouring
      // arguments share a type (ImageView, TextView, FloatingActionButton), so a swap would still
      // compile but bind the wrong views to the fields.
      return new MapScreenBinding((ConstraintLayout) rootView, contentLayout, imageView, guideline,
          fab, mapView, divider, titleText, iconImage, subtitleText, useLocationButton,
          tooFarWarningMessage, mapImage, searchBar, locationGpsRefresh, clearAll);
    }
    // getResourceName turns the last attempted id into its full name. If clear_all is the only
    // view missing, the message names clear_all.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.gms.maps.MapView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import c1.a_2;

/**
 * Binds a map screen: the root plus nine fields. Every lookup must succeed or bind throws.
 */
public final class MapScreenBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView subtitleText;

  private MapScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull ImageView imageView,
      @NonNull Guideline guideline, @NonNull FloatingActionButton fab, @NonNull MapView mapView,
      @NonNull View divider, @NonNull TextView titleText, @NonNull ImageView iconImage,
      @NonNull TextView subtitleText) {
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
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with parent for layout params but not attached by the inflater. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(2131558555, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Taken from the root before any lookup, so it can never take the missing-view path and is
      // the same object as rootView.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = 2131362144;
      ImageView imageView = (ImageView) a_2.a(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = 2131362376;
      Guideline guideline = (Guideline) a_2.a(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = 2131362542;
      FloatingActionButton fab = (FloatingActionButton) a_2.a(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = 2131362558;
      MapView mapView = (MapView) a_2.a(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = 2131363020;
      // Kept as a plain View with no cast, so a view of any type under this ID is accepted.
      View divider = a_2.a(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Looked up after a higher ID. The order here, not numeric order, decides which missing view
      // is reported.
      id = 2131363017;
      TextView titleText = (TextView) a_2.a(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131363026;
      ImageView iconImage = (ImageView) a_2.a(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131363315;
      TextView subtitleText = (TextView) a_2.a(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      return new MapScreenBinding((ConstraintLayout) rootView, contentLayout, imageView, guideline,
          fab, mapView, divider, titleText, iconImage, subtitleText);
    }
    // id holds the lookup that failed. The labeled block exits here only through break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the nine views of the travel date form: a toolbar, a location name, start
 * and end location texts, three text-input layouts for start date, duration and description, the
 * description edit field, and a summary text. inflate inflates the layout and hands the root to
 * bind. bind resolves the views one by one in declaration order and returns a binding only when
 * all nine are found. Otherwise it throws, naming the first absent id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.evberio.android.app.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds the views of R.layout.fragment_travel_date that the code uses.
 */
public final class FragmentTravelDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView locationName;

  @NonNull
  public final TextInputLayout startDateLayout;

  @NonNull
  public final TextView startLocation;

  @NonNull
  public final TextInputLayout durationLayout;

  @NonNull
  public final TextView endLocation;

  @NonNull
  public final TextInputLayout descriptionLayout;

  /**
   * Resolved by its own id, independently of descriptionLayout; bind does not check that this
   * field sits inside that layout.
   */
  @NonNull
  public final TextInputEditText description;

  @NonNull
  public final TextView travelDisplayInfo;

  private FragmentTravelDateBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull TextView locationName, @NonNull TextInputLayout startDateLayout, @NonNull TextView startLocation, @NonNull TextInputLayout durationLayout, @NonNull TextView endLocation, @NonNull TextInputLayout descriptionLayout, @NonNull TextInputEditText description, @NonNull TextView travelDisplayInfo) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.locationName = locationName;
    this.startDateLayout = startDateLayout;
    this.startLocation = startLocation;
    this.durationLayout = durationLayout;
    this.endLocation = endLocation;
    this.descriptionLayout = descriptionLayout;
    this.description = description;
    this.travelDisplayInfo = travelDisplayInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTravelDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTravelDateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so the parent only provides layout params. The addView below attaches
    // the root and needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_travel_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTravelDateBinding bind(@NonNull View rootView) {
    // The order is toolbar, location_name, start_date_layout, start_location, duration_layout,
    // end_location, description_layout, description, travel_display_info. If duration_layout is
    // absent, id stays at R.id.duration_layout, and the four lookups after it never run.
    int id;
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.location_name;
      TextView locationName = ViewBindings.findChildViewById(rootView, id);
      if (locationName == null) {
        break missingId;
      }

      id = R.id.start_date_layout;
      TextInputLayout startDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (startDateLayout == null) {
        break missingId;
      }

      id = R.id.start_location;
      TextView startLocation = ViewBindings.findChildViewById(rootView, id);
      if (startLocation == null) {
        break missingId;
      }

      id = R.id.duration_layout;
      TextInputLayout durationLayout = ViewBindings.findChildViewById(rootView, id);
      if (durationLayout == null) {
        break missingId;
      }

      id = R.id.end_location;
      TextView endLocation = ViewBindings.findChildViewById(rootView, id);
      if (endLocation == null) {
        break missingId;
      }

      id = R.id.description_layout;
      TextInputLayout descriptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLayout == null) {
        break missingId;
      }

      // The edit field is looked up directly from the root, not through descriptionLayout. So the
      // binding succeeds wherever under the root a view with this id appears.
      id = R.id.description;
      TextInputEditText description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.travel_display_info;
      TextView travelDisplayInfo = ViewBindings.findChildViewById(rootView, id);
      if (travelDisplayInfo == null) {
        break missingId;
      }

      // The root must be a LinearLayout or the cast throws ClassCastException.
      return new FragmentTravelDateBinding((LinearLayout) rootView, toolbar, locationName, startDateLayout, startLocation, durationLayout, endLocation, descriptionLayout, description, travelDisplayInfo);
    }
    // Builds the message from the resource name of the id in use at the break, so only the first
    // missing view is reported even if several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

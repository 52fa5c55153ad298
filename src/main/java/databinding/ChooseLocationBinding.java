/*
 * Wraps an inflated choose_location layout and exposes its two buttons as typed fields. Callers
 * either use inflate, which builds the view tree and passes it to bind, or call bind on a view
 * they already inflated. bind looks up each required child by id and either returns a binding with
 * every field set or throws.
 */
package databinding;

import com.evberio.android.app.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

/**
 * Binds R.layout.choose_location: pickLocationButton, useGpsButton, all required.
 */
public final class ChooseLocationBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button pickLocationButton;

  @NonNull
  public final Button useGpsButton;

  private ChooseLocationBinding(@NonNull LinearLayout rootView, @NonNull Button pickLocationButton, @NonNull Button useGpsButton) {
    this.rootView = rootView;
    this.pickLocationButton = pickLocationButton;
    this.useGpsButton = useGpsButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChooseLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given, so the parent only supplies
    // layout params. Attaching happens below, and a true flag with a null parent fails in addView
    // with a NullPointerException.
    View root = inflater.inflate(R.layout.choose_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooseLocationBinding bind(@NonNull View rootView) {
    // id holds the last id tried, so after a break it names the first missing view. For example,
    // if pick_location_button is found but use_gps_button is not, the message is built from
    // use_gps_button.
    int id;
    missingId: {
      id = R.id.pick_location_button;
      Button pickLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (pickLocationButton == null) {
        break missingId;
      }

      id = R.id.use_gps_button;
      Button useGpsButton = ViewBindings.findChildViewById(rootView, id);
      if (useGpsButton == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type raises
      // ClassCastException here.
      return new ChooseLocationBinding((LinearLayout) rootView, pickLocationButton, useGpsButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

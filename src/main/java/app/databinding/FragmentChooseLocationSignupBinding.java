/*
 * Gives the location sign-up step typed access to its continue button, device-location row,
 * switch, GPS icon and address input. It implements ViewBinding, so code written against that
 * interface can take its root through getRoot. Only the three-argument inflate exists; callers
 * always pass a parent (or null) and an attach flag.
 */
package app.databinding;

import com.evberio.android.app.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evberio.android.app.authentication.signup.ui.components.InputFieldSignup;

/**
 * Binding of layout fragment_choose_location_signup: the location step of the sign-up (map, device
 * location switch row, address field, continue button).
 */
public final class FragmentChooseLocationSignupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final LinearLayout deviceLocationRow;

  @NonNull
  public final SwitchCompat deviceLocationSwitch;

  @NonNull
  public final ImageView gpsIcon;

  @NonNull
  public final InputFieldSignup locationInput;

  private FragmentChooseLocationSignupBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button continueButton, @NonNull LinearLayout deviceLocationRow,
      @NonNull SwitchCompat deviceLocationSwitch, @NonNull ImageView gpsIcon,
      @NonNull InputFieldSignup locationInput) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.deviceLocationRow = deviceLocationRow;
    this.deviceLocationSwitch = deviceLocationSwitch;
    this.gpsIcon = gpsIcon;
    this.locationInput = locationInput;
  }

  /**
   * Returns the narrower ConstraintLayout type, which still satisfies ViewBinding's View-returning
   * getRoot.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChooseLocationSignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the new root itself; a non-null parent still lends it
    // layout params.
    View root = inflater.inflate(R.layout.fragment_choose_location_signup, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and then parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChooseLocationSignupBinding bind(@NonNull View rootView) {
    int id;
    // Five lookups in field order; on the first null one, control leaves the block with id set to
    // that view's id.
    missingId: {
      id = R.id.continueButton;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.deviceLocationRow;
      LinearLayout deviceLocationRow = ViewBindings.findChildViewById(rootView, id);
      if (deviceLocationRow == null) {
        break missingId;
      }

      id = R.id.deviceLocationSwitch;
      SwitchCompat deviceLocationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (deviceLocationSwitch == null) {
        break missingId;
      }

      id = R.id.gpsIcon;
      ImageView gpsIcon = ViewBindings.findChildViewById(rootView, id);
      if (gpsIcon == null) {
        break missingId;
      }

      id = R.id.locationInput;
      InputFieldSignup locationInput = ViewBindings.findChildViewById(rootView, id);
      if (locationInput == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new FragmentChooseLocationSignupBinding((ConstraintLayout) rootView, continueButton,
          deviceLocationRow, deviceLocationSwitch, gpsIcon, locationInput);
    }
    // Missing children surface here as a NullPointerException naming the id, so a layout edit that
    // drops or renames one of these views fails at bind time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the four views of the radar display settings layout: a count text, a flexbox container,
 * and two switches. inflate inflates the layout and delegates to bind. bind resolves each view by
 * id in declaration order and either returns a binding with every field non-null or throws for the
 * first missing one. The binding holds only final references, so its fields always point into the
 * tree it was bound from.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.evberio.android.app.R;
import com.google.android.flexbox.FlexboxLayout;

/**
 * Holds the views of R.layout.radar_display_settings that RadarDisplaySettingsFragment uses (its
 * ViewBinding).
 */
public final class RadarDisplaySettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView selectedStatsCount;

  @NonNull
  public final FlexboxLayout displayStatsContainer;

  @NonNull
  public final SwitchCompat headlineSwitch;

  @NonNull
  public final SwitchCompat vipStatsSwitch;

  private RadarDisplaySettingsBinding(@NonNull LinearLayout rootView, @NonNull TextView selectedStatsCount, @NonNull FlexboxLayout displayStatsContainer, @NonNull SwitchCompat headlineSwitch, @NonNull SwitchCompat vipStatsSwitch) {
    this.rootView = rootView;
    this.selectedStatsCount = selectedStatsCount;
    this.displayStatsContainer = displayStatsContainer;
    this.headlineSwitch = headlineSwitch;
    this.vipStatsSwitch = vipStatsSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadarDisplaySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RadarDisplaySettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the parent contributes only layout params. The addView below
    // attaches the root when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.radar_display_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadarDisplaySettingsBinding bind(@NonNull View rootView) {
    // Lookup order is selected_stats_count, display_stats_container, headline_switch,
    // vip_stats_switch. If headline_switch is absent, id is left at R.id.headline_switch, and
    // vip_stats_switch is not checked.
    int id;
    missingId: {
      id = R.id.selected_stats_count;
      TextView selectedStatsCount = ViewBindings.findChildViewById(rootView, id);
      if (selectedStatsCount == null) {
        break missingId;
      }

      id = R.id.display_stats_container;
      FlexboxLayout displayStatsContainer = ViewBindings.findChildViewById(rootView, id);
      if (displayStatsContainer == null) {
        break missingId;
      }

      id = R.id.headline_switch;
      SwitchCompat headlineSwitch = ViewBindings.findChildViewById(rootView, id);
      if (headlineSwitch == null) {
        break missingId;
      }

      id = R.id.vip_stats_switch;
      SwitchCompat vipStatsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (vipStatsSwitch == null) {
        break missingId;
      }

      // The root must be a LinearLayout, as the rootView field requires; otherwise the cast
      // throws.
      return new RadarDisplaySettingsBinding((LinearLayout) rootView, selectedStatsCount, displayStatsContainer, headlineSwitch, vipStatsSwitch);
    }
    // The resource name reported is the one for the id being tried when the block was left, so
    // earlier successful lookups never appear in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

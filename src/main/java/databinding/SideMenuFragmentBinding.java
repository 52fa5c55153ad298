/*
 * Gives typed access to the side menu layout's views: a FrameLayout root plus 23 child views,
 * every one required. Callers either inflate the layout through one of the two inflate methods,
 * which both end in bind, or pass an already inflated root to bind directly. bind looks each view
 * up by id in a fixed order and builds the holder only when all are found. The first id that
 * yields no view is turned into its resource name and thrown as a NullPointerException, so no
 * partly filled instance is ever created.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.evberio.android.app.R;
import com.evberio.android.app.core.ui.components.online_status.OnlineStatusView;

/**
 * The ViewBinding of R.layout.side_menu_fragment.
 */
public final class SideMenuFragmentBinding implements ViewBinding {
  /**
   * Root of the layout; kept private and exposed only through getRoot, which returns it with its
   * concrete FrameLayout type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView myProfileFragmentImage;

  @NonNull
  public final TextView myProfileFragmentLocationCoordinates;

  @NonNull
  public final ProgressBar myProfileFragmentLocationProgress;

  @NonNull
  public final ImageView myProfileFragmentLocationTitleIcon;

  @NonNull
  public final TextView myProfileFragmentManageOnlineStatusText;

  @NonNull
  public final TextView myProfileFragmentName;

  @NonNull
  public final OnlineStatusView myProfileFragmentOnlineDot;

  @NonNull
  public final LinearLayout myProfileFragmentUpgradeContainer;

  @NonNull
  public final LinearLayout mySettingsFragmentItem;

  @NonNull
  public final TextView mySettingsFragmentItemAboutUsContainer;

  @NonNull
  public final ImageView mySettingsFragmentItemIcon;

  @NonNull
  public final RelativeLayout mySettingsFragmentItemManageLocation;

  @NonNull
  public final TextView mySettingsFragmentItemManageLogoutContainer;

  @NonNull
  public final LinearLayout mySettingsFragmentItemManageOnlineStatus;

  @NonNull
  public final TextView mySettingsFragmentItemManagePicturesContainer;

  @NonNull
  public final TextView mySettingsFragmentItemManageSettingsContainer;

  @NonNull
  public final TextView mySettingsFragmentItemManageSupportContainer;

  @NonNull
  public final TextView mySettingsFragmentItemPrivacyPolicyContainer;

  @NonNull
  public final TextView mySettingsFragmentLocationAddress;

  @NonNull
  public final ImageView mySettingsFragmentLocationGpsRefresh;

  @NonNull
  public final TextView plusButton;

  @NonNull
  public final NestedScrollView sideMenuScrollview;

  @NonNull
  public final LinearLayout statusMessagesContainer;

  private SideMenuFragmentBinding(@NonNull FrameLayout rootView, @NonNull ImageView myProfileFragmentImage, @NonNull TextView myProfileFragmentLocationCoordinates, @NonNull ProgressBar myProfileFragmentLocationProgress, @NonNull ImageView myProfileFragmentLocationTitleIcon, @NonNull TextView myProfileFragmentManageOnlineStatusText, @NonNull TextView myProfileFragmentName, @NonNull OnlineStatusView myProfileFragmentOnlineDot, @NonNull LinearLayout myProfileFragmentUpgradeContainer, @NonNull LinearLayout mySettingsFragmentItem, @NonNull TextView mySettingsFragmentItemAboutUsContainer, @NonNull ImageView mySettingsFragmentItemIcon, @NonNull RelativeLayout mySettingsFragmentItemManageLocation, @NonNull TextView mySettingsFragmentItemManageLogoutContainer, @NonNull LinearLayout mySettingsFragmentItemManageOnlineStatus, @NonNull TextView mySettingsFragmentItemManagePicturesContainer, @NonNull TextView mySettingsFragmentItemManageSettingsContainer, @NonNull TextView mySettingsFragmentItemManageSupportContainer, @NonNull TextView mySettingsFragmentItemPrivacyPolicyContainer, @NonNull TextView mySettingsFragmentLocationAddress, @NonNull ImageView mySettingsFragmentLocationGpsRefresh, @NonNull TextView plusButton, @NonNull NestedScrollView sideMenuScrollview, @NonNull LinearLayout statusMessagesContainer) {
    this.rootView = rootView;
    this.myProfileFragmentImage = myProfileFragmentImage;
    this.myProfileFragmentLocationCoordinates = myProfileFragmentLocationCoordinates;
    this.myProfileFragmentLocationProgress = myProfileFragmentLocationProgress;
    this.myProfileFragmentLocationTitleIcon = myProfileFragmentLocationTitleIcon;
    this.myProfileFragmentManageOnlineStatusText = myProfileFragmentManageOnlineStatusText;
    this.myProfileFragmentName = myProfileFragmentName;
    this.myProfileFragmentOnlineDot = myProfileFragmentOnlineDot;
    this.myProfileFragmentUpgradeContainer = myProfileFragmentUpgradeContainer;
    this.mySettingsFragmentItem = mySettingsFragmentItem;
    this.mySettingsFragmentItemAboutUsContainer = mySettingsFragmentItemAboutUsContainer;
    this.mySettingsFragmentItemIcon = mySettingsFragmentItemIcon;
    this.mySettingsFragmentItemManageLocation = mySettingsFragmentItemManageLocation;
    this.mySettingsFragmentItemManageLogoutContainer = mySettingsFragmentItemManageLogoutContainer;
    this.mySettingsFragmentItemManageOnlineStatus = mySettingsFragmentItemManageOnlineStatus;
    this.mySettingsFragmentItemManagePicturesContainer = mySettingsFragmentItemManagePicturesContainer;
    this.mySettingsFragmentItemManageSettingsContainer = mySettingsFragmentItemManageSettingsContainer;
    this.mySettingsFragmentItemManageSupportContainer = mySettingsFragmentItemManageSupportContainer;
    this.mySettingsFragmentItemPrivacyPolicyContainer = mySettingsFragmentItemPrivacyPolicyContainer;
    this.mySettingsFragmentLocationAddress = mySettingsFragmentLocationAddress;
    this.mySettingsFragmentLocationGpsRefresh = mySettingsFragmentLocationGpsRefresh;
    this.plusButton = plusButton;
    this.sideMenuScrollview = sideMenuScrollview;
    this.statusMessagesContainer = statusMessagesContainer;
  }

  /**
   * Satisfies ViewBinding with a covariant return type, so callers get the FrameLayout without a
   * cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching; the root then gets no layout params from a parent,
   * because LayoutInflater generates them only when a parent is given.
   */
  @NonNull
  public static SideMenuFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is optional, but when attachToParent is true it must be non-null, since it is used
   * directly for addView.
   */
  @NonNull
  public static SideMenuFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attaching is wanted: the parent only supplies
    // layout params, and the inflater then returns the layout's own root rather than the parent,
    // which is the view bind needs to search and cast.
    View root = inflater.inflate(R.layout.side_menu_fragment, parent, false);
    if (attachToParent) {
      // Attaching after inflation adds the root as the last child of parent, keeping the layout
      // params generated in the previous step.
      parent.addView(root);
    }
    // Both inflate paths go through bind, so a layout missing a required id fails here with the
    // same exception as a direct bind call.
    return bind(root);
  }

  @NonNull
  public static SideMenuFragmentBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that, after a break, it still holds the id of the
    // lookup that failed.
    int id;
    // Each lookup either continues or breaks out of this block; reaching the end returns the
    // binding, so the code after the block runs only when some view was missing. Example: if
    // my_profile_fragment_name is absent, the first five lookups succeed, id is set to
    // R.id.my_profile_fragment_name, the null check breaks, and the remaining 17 ids are never
    // tried.
    missingId: {
      id = R.id.my_profile_fragment_image;
      // Searches below rootView for the id; a null result is the only case that leads to the
      // missing-id error.
      ImageView myProfileFragmentImage = ViewBindings.findChildViewById(rootView, id);
      if (myProfileFragmentImage == null) {
        break missingId;
      }

      id = R.id.my_profile_fragment_location_coordinates;
      TextView myProfileFragmentLocationCoordinates = ViewBindings.findChildViewById(rootView, id);
      if (myProfileFragmentLocationCoordinates == null) {
        break missingId;
      }

      id = R.id.my_profile_fragment_location_progress;
      ProgressBar myProfileFragmentLocationProgress = ViewBindings.findChildViewById(rootView, id);
      if (myProfileFragmentLocationProgress == null) {
        break missingId;
      }

      id = R.id.my_profile_fragment_location_title_icon;
      ImageView myProfileFragmentLocationTitleIcon = ViewBindings.findChildViewById(rootView, id);
      if (myProfileFragmentLocationTitleIcon == null) {
        break missingId;
      }

      id = R.id.my_profile_fragment_manage_online_status_text;
      TextView myProfileFragmentManageOnlineStatusText = ViewBindings.findChildViewById(rootView, id);
      if (myProfileFragmentManageOnlineStatusText == null) {
        break missingId;
      }

      id = R.id.my_profile_fragment_name;
      TextView myProfileFragmentName = ViewBindings.findChildViewById(rootView, id);
      if (myProfileFragmentName == null) {
        break missingId;
      }

      id = R.id.my_profile_fragment_online_dot;
      // findChildViewById is generic, so the cast to OnlineStatusView happens at this assignment;
      // a view of another class under this id throws ClassCastException instead of taking the
      // missing-id path.
      OnlineStatusView myProfileFragmentOnlineDot = ViewBindings.findChildViewById(rootView, id);
      if (myProfileFragmentOnlineDot == null) {
        break missingId;
      }

      id = R.id.my_profile_fragment_upgrade_container;
      LinearLayout myProfileFragmentUpgradeContainer = ViewBindings.findChildViewById(rootView, id);
      if (myProfileFragmentUpgradeContainer == null) {
        break missingId;
      }

      id = R.id.my_settings_fragment_item;
      LinearLayout mySettingsFragmentItem = ViewBindings.findChildViewById(rootView, id);
      if (mySettingsFragmentItem == null) {
        break missingId;
      }

      id = R.id.my_settings_fragment_item_about_us_container;
      TextView mySettingsFragmentItemAboutUsContainer = ViewBindings.findChildViewById(rootView, id);
      if (mySettingsFragmentItemAboutUsContainer == null) {
        break missingId;
      }

      id = R.id.my_settings_fragment_item_icon;
      ImageView mySettingsFragmentItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (mySettingsFragmentItemIcon == null) {
        break missingId;
      }

      id = R.id.my_settings_fragment_item_manage_location;
      RelativeLayout mySettingsFragmentItemManageLocation = ViewBindings.findChildViewById(rootView, id);
      if (mySettingsFragmentItemManageLocation == null) {
        break missingId;
      }

      id = R.id.my_settings_fragment_item_manage_logout_container;
      TextView mySettingsFragmentItemManageLogoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (mySettingsFragmentItemManageLogoutContainer == null) {
        break missingId;
      }

      id = R.id.my_settings_fragment_item_manage_online_status;
      LinearLayout mySettingsFragmentItemManageOnlineStatus = ViewBindings.findChildViewById(rootView, id);
      if (mySettingsFragmentItemManageOnlineStatus == null) {
        break missingId;
      }

      id = R.id.my_settings_fragment_item_manage_pictures_container;
      TextView mySettingsFragmentItemManagePicturesContainer = ViewBindings.findChildViewById(rootView, id);
      if (mySettingsFragmentItemManagePicturesContainer == null) {
        break missingId;
      }

      id = R.id.my_settings_fragment_item_manage_settings_container;
      TextView mySettingsFragmentItemManageSettingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (mySettingsFragmentItemManageSettingsContainer == null) {
        break missingId;
      }

      id = R.id.my_settings_fragment_item_manage_support_container;
      TextView mySettingsFragmentItemManageSupportContainer = ViewBindings.findChildViewById(rootView, id);
      if (mySettingsFragmentItemManageSupportContainer == null) {
        break missingId;
      }

      id = R.id.my_settings_fragment_item_privacy_policy_container;
      TextView mySettingsFragmentItemPrivacyPolicyContainer = ViewBindings.findChildViewById(rootView, id);
      if (mySettingsFragmentItemPrivacyPolicyContainer == null) {
        break missingId;
      }

      id = R.id.my_settings_fragment_location_address;
      TextView mySettingsFragmentLocationAddress = ViewBindings.findChildViewById(rootView, id);
      if (mySettingsFragmentLocationAddress == null) {
        break missingId;
      }

      id = R.id.my_settings_fragment_location_gps_refresh;
      ImageView mySettingsFragmentLocationGpsRefresh = ViewBindings.findChildViewById(rootView, id);
      if (mySettingsFragmentLocationGpsRefresh == null) {
        break missingId;
      }

      id = R.id.plus_button;
      TextView plusButton = ViewBindings.findChildViewById(rootView, id);
      if (plusButton == null) {
        break missingId;
      }

      id = R.id.side_menu_scrollview;
      NestedScrollView sideMenuScrollview = ViewBindings.findChildViewById(rootView, id);
      if (sideMenuScrollview == null) {
        break missingId;
      }

      id = R.id.status_messages_container;
      // Last of the 23 checks; this order decides which id is reported when several are missing,
      // since only the first failure is seen.
      LinearLayout statusMessagesContainer = ViewBindings.findChildViewById(rootView, id);
      if (statusMessagesContainer == null) {
        break missingId;
      }

      // The FrameLayout cast comes after all lookups, so a root of another type that holds every
      // id fails here with ClassCastException rather than with the missing-id message.
      return new SideMenuFragmentBinding((FrameLayout) rootView, myProfileFragmentImage, myProfileFragmentLocationCoordinates, myProfileFragmentLocationProgress, myProfileFragmentLocationTitleIcon, myProfileFragmentManageOnlineStatusText, myProfileFragmentName, myProfileFragmentOnlineDot, myProfileFragmentUpgradeContainer, mySettingsFragmentItem, mySettingsFragmentItemAboutUsContainer, mySettingsFragmentItemIcon, mySettingsFragmentItemManageLocation, mySettingsFragmentItemManageLogoutContainer, mySettingsFragmentItemManageOnlineStatus, mySettingsFragmentItemManagePicturesContainer, mySettingsFragmentItemManageSettingsContainer, mySettingsFragmentItemManageSupportContainer, mySettingsFragmentItemPrivacyPolicyContainer, mySettingsFragmentLocationAddress, mySettingsFragmentLocationGpsRefresh, plusButton, sideMenuScrollview, statusMessagesContainer);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for a readable
    // message; the local variable may share the label's name because Java keeps labels and
    // variables in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning null, means callers of bind and inflate never receive a
    // binding with empty fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

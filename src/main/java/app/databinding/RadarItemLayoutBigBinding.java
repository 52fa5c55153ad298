/*
 * Collects the ten children of a radar_item_layout_big cell into final fields, so the code filling
 * the cell does not search the tree each time. One path builds it: a freshly inflated tree, or a
 * caller's own root, goes through bind. bind looks up each child in declaration order and either
 * constructs the binding with all of them or throws naming the first id not found. The root is
 * stored as a plain View, so no cast limits what layout it can be.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.evberio.android.app.R;
import com.evberio.android.app.core.ui.components.online_status.OnlineStatusView;
import com.evberio.android.app.talvotia.discover.ui.BigGridVipStatsView;

/**
 * Binds a big grid cell of the radar: avatar, online status, name, headline, VIP stats, location, visit time and icons.
 */
public final class RadarItemLayoutBigBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView imageviewUserAvatar;

  @NonNull
  public final OnlineStatusView onlineStatusIcon;

  @NonNull
  public final ImageView imageviewDarkLayerPreview;

  @NonNull
  public final TextView textviewUsername;

  @NonNull
  public final TextView textviewHeadline;

  /**
   * Typed to the custom BigGridVipStatsView. A view of another class under this id makes the
   * assignment in bind throw ClassCastException.
   */
  @NonNull
  public final BigGridVipStatsView bigGridVipStatsView;

  @NonNull
  public final TextView textviewLocation;

  @NonNull
  public final TextView textviewVisitTime;

  @NonNull
  public final ImageView imageviewFootprintIcon;

  @NonNull
  public final ImageView chatIcon;

  private RadarItemLayoutBigBinding(@NonNull View rootView,
      @NonNull ImageView imageviewUserAvatar,
      @NonNull OnlineStatusView onlineStatusIcon,
      @NonNull ImageView imageviewDarkLayerPreview,
      @NonNull TextView textviewUsername,
      @NonNull TextView textviewHeadline,
      @NonNull BigGridVipStatsView bigGridVipStatsView,
      @NonNull TextView textviewLocation,
      @NonNull TextView textviewVisitTime,
      @NonNull ImageView imageviewFootprintIcon,
      @NonNull ImageView chatIcon) {
    this.rootView = rootView;
    this.imageviewUserAvatar = imageviewUserAvatar;
    this.onlineStatusIcon = onlineStatusIcon;
    this.imageviewDarkLayerPreview = imageviewDarkLayerPreview;
    this.textviewUsername = textviewUsername;
    this.textviewHeadline = textviewHeadline;
    this.bigGridVipStatsView = bigGridVipStatsView;
    this.textviewLocation = textviewLocation;
    this.textviewVisitTime = textviewVisitTime;
    this.imageviewFootprintIcon = imageviewFootprintIcon;
    this.chatIcon = chatIcon;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RadarItemLayoutBigBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form passes a null parent and no attach, leaving the caller to add the root
    // to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RadarItemLayoutBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToParent false applies the parent's layout params to the
    // cell. The later addView is the only attach, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.radar_item_layout_big, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadarItemLayoutBigBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.imageview_user_avatar;
      ImageView imageviewUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imageviewUserAvatar == null) {
        break missingId;
      }

      id = R.id.online_status_icon;
      OnlineStatusView onlineStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (onlineStatusIcon == null) {
        break missingId;
      }

      id = R.id.imageview_dark_layer_preview;
      ImageView imageviewDarkLayerPreview = ViewBindings.findChildViewById(rootView, id);
      if (imageviewDarkLayerPreview == null) {
        break missingId;
      }

      id = R.id.textview_username;
      TextView textviewUsername = ViewBindings.findChildViewById(rootView, id);
      if (textviewUsername == null) {
        break missingId;
      }

      id = R.id.textview_headline;
      TextView textviewHeadline = ViewBindings.findChildViewById(rootView, id);
      if (textviewHeadline == null) {
        break missingId;
      }

      id = R.id.big_grid_vip_stats_view;
      BigGridVipStatsView bigGridVipStatsView = ViewBindings.findChildViewById(rootView, id);
      if (bigGridVipStatsView == null) {
        break missingId;
      }

      id = R.id.textview_location;
      TextView textviewLocation = ViewBindings.findChildViewById(rootView, id);
      if (textviewLocation == null) {
        break missingId;
      }

      id = R.id.textview_visit_time;
      TextView textviewVisitTime = ViewBindings.findChildViewById(rootView, id);
      if (textviewVisitTime == null) {
        break missingId;
      }

      id = R.id.imageview_footprint_icon;
      ImageView imageviewFootprintIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageviewFootprintIcon == null) {
        break missingId;
      }

      id = R.id.chat_icon;
      ImageView chatIcon = ViewBindings.findChildViewById(rootView, id);
      if (chatIcon == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. Swapping two of the same type, such as
      // textviewLocation and textviewVisitTime, would still compile and silently bind the wrong
      // views.
      return new RadarItemLayoutBigBinding(rootView, imageviewUserAvatar, onlineStatusIcon, imageviewDarkLayerPreview, textviewUsername, textviewHeadline, bigGridVipStatsView, textviewLocation, textviewVisitTime, imageviewFootprintIcon, chatIcon);
    }
    // getResourceName gives the id's readable package:type/entry form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

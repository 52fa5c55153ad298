/*
 * Binds an inflated radar list row to typed references for twelve of its child views plus the
 * nested VIP stats block. The inflate overloads end in bind, which checks every child in a fixed
 * order and throws for the first missing one, so a constructed binding never holds a null view.
 * The VIP stats block comes in as a plain View and is turned into its own binding before
 * construction; whatever that nested bind throws leaves this method directly. The root is kept as
 * a plain View, so no root type is assumed.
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

/**
 * Binds a radar list row: avatar, online status, name, headline, location, visit time, icons and the VIP stats block; the limited placeholders and the dark layer are for preview rows.
 */
public final class LayoutRadarUserItemBigBinding {
  /**
   * Declared as View, not a layout subclass, so bind stores whatever root it is given without a
   * cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView imageviewUserAvatar;

  @NonNull
  public final OnlineStatusView onlineStatusIcon;

  @NonNull
  public final ImageView imageviewDarkLayerPreview;

  /**
   * Bound as a plain View, so any view type at this id is accepted.
   */
  @NonNull
  public final View viewLimitedHeadlinePlaceholder1;

  @NonNull
  public final View viewLimitedHeadlinePlaceholder2;

  @NonNull
  public final TextView textviewUsername;

  @NonNull
  public final TextView textviewHeadline;

  @NonNull
  public final TextView textviewLocation;

  @NonNull
  public final TextView textviewVisitTime;

  @NonNull
  public final TextView textviewNewUser;

  @NonNull
  public final ImageView imageviewFootprintIcon;

  @NonNull
  public final ImageView chatIcon;

  /**
   * A nested binding, not a View; its own children are reached through it.
   */
  @NonNull
  public final ListViewVipStatsBinding listViewVipStats;

  private LayoutRadarUserItemBigBinding(@NonNull View rootView,
      @NonNull ImageView imageviewUserAvatar,
      @NonNull OnlineStatusView onlineStatusIcon,
      @NonNull ImageView imageviewDarkLayerPreview,
      @NonNull View viewLimitedHeadlinePlaceholder1,
      @NonNull View viewLimitedHeadlinePlaceholder2,
      @NonNull TextView textviewUsername,
      @NonNull TextView textviewHeadline,
      @NonNull TextView textviewLocation,
      @NonNull TextView textviewVisitTime,
      @NonNull TextView textviewNewUser,
      @NonNull ImageView imageviewFootprintIcon,
      @NonNull ImageView chatIcon,
      @NonNull ListViewVipStatsBinding listViewVipStats) {
    this.rootView = rootView;
    this.imageviewUserAvatar = imageviewUserAvatar;
    this.onlineStatusIcon = onlineStatusIcon;
    this.imageviewDarkLayerPreview = imageviewDarkLayerPreview;
    this.viewLimitedHeadlinePlaceholder1 = viewLimitedHeadlinePlaceholder1;
    this.viewLimitedHeadlinePlaceholder2 = viewLimitedHeadlinePlaceholder2;
    this.textviewUsername = textviewUsername;
    this.textviewHeadline = textviewHeadline;
    this.textviewLocation = textviewLocation;
    this.textviewVisitTime = textviewVisitTime;
    this.textviewNewUser = textviewNewUser;
    this.imageviewFootprintIcon = imageviewFootprintIcon;
    this.chatIcon = chatIcon;
    this.listViewVipStats = listViewVipStats;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRadarUserItemBigBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the row gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRadarUserItemBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attach false so the returned view is the row root; a non-null parent
    // still gives it layout params.
    View root = inflater.inflate(R.layout.layout_radar_user_item_big, parent, false);
    // attachToParent true needs a non-null parent for addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRadarUserItemBigBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Lookups follow the field order; changing the order only changes which id is reported when
      // several are missing.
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

      id = R.id.view_limited_headline_placeholder1;
      View viewLimitedHeadlinePlaceholder1 = ViewBindings.findChildViewById(rootView, id);
      if (viewLimitedHeadlinePlaceholder1 == null) {
        break missingId;
      }

      id = R.id.view_limited_headline_placeholder2;
      View viewLimitedHeadlinePlaceholder2 = ViewBindings.findChildViewById(rootView, id);
      if (viewLimitedHeadlinePlaceholder2 == null) {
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

      id = R.id.textview_new_user;
      TextView textviewNewUser = ViewBindings.findChildViewById(rootView, id);
      if (textviewNewUser == null) {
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

      id = R.id.list_view_vip_stats;
      // Found as a plain View because its typed form is a separate binding built on the next line.
      View listViewVipStatsView = ViewBindings.findChildViewById(rootView, id);
      if (listViewVipStatsView == null) {
        break missingId;
      }
      // Any exception from ListViewVipStatsBinding.bind passes out of this method unchanged and
      // skips the throw below.
      ListViewVipStatsBinding listViewVipStats = ListViewVipStatsBinding.bind(listViewVipStatsView);

      // No cast here: the root is passed on as the View it came in as.
      return new LayoutRadarUserItemBigBinding(rootView, imageviewUserAvatar, onlineStatusIcon, imageviewDarkLayerPreview, viewLimitedHeadlinePlaceholder1, viewLimitedHeadlinePlaceholder2, textviewUsername, textviewHeadline, textviewLocation, textviewVisitTime, textviewNewUser, imageviewFootprintIcon, chatIcon, listViewVipStats);
    }
    // For example, if textview_location is absent, id was last set to R.id.textview_location and
    // the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

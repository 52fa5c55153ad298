/*
 * Binds a card layout with ten required children, among them a CardView, two ImageViews, a custom
 * OnlineStatusView, a LinearLayout and several TextViews, under a ConstraintLayout root. inflate
 * produces the view and passes it to bind, which finds each child beneath the root in a fixed
 * order and builds the binding only when all are present. A missing child ends the lookups and its
 * id is reported through a NullPointerException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.evberio.android.app.core.ui.components.online_status.OnlineStatusView;

public final class OnlineStatusCardBinding {
  private final ConstraintLayout rootView;

  public final CardView card;

  public final ImageView avatar;

  public final TextView title;

  public final TextView subtitle;

  public final TextView detail;

  public final OnlineStatusView onlineStatus;

  public final LinearLayout tagContainer;

  public final TextView footer;

  public final ImageView badge;

  public final TextView caption;

  private OnlineStatusCardBinding(ConstraintLayout rootView, CardView card, ImageView avatar,
      TextView title, TextView subtitle, TextView detail, OnlineStatusView onlineStatus,
      LinearLayout tagContainer, TextView footer, ImageView badge, TextView caption) {
    this.rootView = rootView;
    this.card = card;
    this.avatar = avatar;
    this.title = title;
    this.subtitle = subtitle;
    this.detail = detail;
    this.onlineStatus = onlineStatus;
    this.tagContainer = tagContainer;
    this.footer = footer;
    this.badge = badge;
    this.caption = caption;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static OnlineStatusCardBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so inflate returns the card's own root for bind; the optional addView
    // afterwards requires a non-null parent.
    View root = inflater.inflate(2131558629, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static OnlineStatusCardBinding bind(View rootView) {
    int id;
    // The lookups run in ascending id order, card through caption, and stop at the first absence;
    // if footer and caption are both missing, the message names footer's id because its check
    // comes first and caption is never searched.
    missingId: {
      id = 2131362100;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = 2131362439;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = 2131362475;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131362476;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = 2131362483;
      TextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      id = 2131362693;
      // findChildViewById is generic, so the cast to OnlineStatusView happens at this assignment;
      // a view that has the id but is of another class throws ClassCastException here rather than
      // taking the missing-id path.
      OnlineStatusView onlineStatus = ViewBindings.findChildViewById(rootView, id);
      if (onlineStatus == null) {
        break missingId;
      }

      id = 2131362718;
      LinearLayout tagContainer = ViewBindings.findChildViewById(rootView, id);
      if (tagContainer == null) {
        break missingId;
      }

      id = 2131363221;
      TextView footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = 2131363319;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = 2131363332;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      return new OnlineStatusCardBinding((ConstraintLayout) rootView, card, avatar, title, subtitle,
          detail, onlineStatus, tagContainer, footer, badge, caption);
    }
    // id still holds the value set just before the failing lookup, so the resource name in the
    // message is the one for the absent child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

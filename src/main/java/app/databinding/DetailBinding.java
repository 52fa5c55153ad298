/*
 * Gives callers typed, non-null references to the views of the detail layout, so they do not need
 * repeated id lookups. inflate builds the view tree and passes it to bind. bind looks up each
 * required child by id in a fixed order. It either returns a binding with every field filled or
 * throws, naming the first id it could not find. The fields are final and all point into the
 * single tree given to bind.
 */
package app.databinding;

import com.evberio.android.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;

public final class DetailBinding {
  /**
   * The root passed to bind. It is reachable only through getRoot, and it is the same object as
   * contentLayout because bind takes both from one cast of the root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final Group groupFirst;

  /**
   * Holds the view with id imageView. Its declared type is ImageView, so the view under that id
   * must be an ImageView or bind fails at the assignment.
   */
  @NonNull
  public final ImageView imageFirst;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final Group groupSecond;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView avatarImage;

  /**
   * Declared as a plain View, so any kind of view under its id is accepted. bind checks only that
   * the view is present.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final SwitchMaterial toggle;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final Group groupThird;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView detailText;

  /**
   * Private, so instances come only from bind, either directly or through inflate. bind calls this
   * only after every lookup has returned non-null.
   */
  private DetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView captionText, @NonNull Group groupFirst,
      @NonNull ImageView imageFirst, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView itemList, @NonNull TextView emptyText, @NonNull Group groupSecond,
      @NonNull TextView nameText, @NonNull ImageView avatarImage, @NonNull View divider,
      @NonNull SwitchMaterial toggle, @NonNull TextView summaryText, @NonNull ImageView iconImage,
      @NonNull Group groupThird, @NonNull ImageView thumbnailImage, @NonNull TextView valueText,
      @NonNull TextView detailText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.captionText = captionText;
    this.groupFirst = groupFirst;
    this.imageFirst = imageFirst;
    this.progressBar = progressBar;
    this.itemList = itemList;
    this.emptyText = emptyText;
    this.groupSecond = groupSecond;
    this.nameText = nameText;
    this.avatarImage = avatarImage;
    this.divider = divider;
    this.toggle = toggle;
    this.summaryText = summaryText;
    this.iconImage = iconImage;
    this.groupThird = groupThird;
    this.thumbnailImage = thumbnailImage;
    this.valueText = valueText;
    this.detailText = detailText;
  }

  /**
   * Returns the top of the bound tree, the view a caller places into a container. It is the same
   * view that was passed to bind.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToParent forced to false, so the parent only supplies layout params for
   * the root. The root is then added to the parent only when asked. Either way the tree goes
   * through bind, so a layout lacking a required id fails here rather than at the first use of a
   * field.
   */
  @NonNull
  public static DetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // R.layout.detail decides which views exist. Every id that bind needs must be present
    // somewhere under this layout's root.
    View root = inflater.inflate(R.layout.detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks children in declaration order and stops at the first null. When several ids are absent,
   * only the earliest is reported: with both emailEdit and group gone, the message names emailEdit
   * and group is never looked up.
   */
  @NonNull
  public static DetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The root is cast before any lookup. A root that is not a ConstraintLayout therefore fails
      // with ClassCastException even when every child is present.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.emailCaption;
      // findChildViewById returns null when no view carries the id. A view that has the id but is
      // not a TextView fails with ClassCastException at this assignment instead, because the
      // generic result is cast to the declared type.
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.emailEdit;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.emailInput;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.group;
      Group groupFirst = ViewBindings.findChildViewById(rootView, id);
      if (groupFirst == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageFirst = ViewBindings.findChildViewById(rootView, id);
      if (imageFirst == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvAdditions;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.textEmpty;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.groupContent;
      Group groupSecond = ViewBindings.findChildViewById(rootView, id);
      if (groupSecond == null) {
        break missingId;
      }

      id = R.id.labelBackground;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.labelPrimary;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.labelTertiary;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.postTime;
      SwitchMaterial toggle = ViewBindings.findChildViewById(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      id = R.id.statusBarBackground;
      TextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = R.id.success;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.successGroup;
      Group groupThird = ViewBindings.findChildViewById(rootView, id);
      if (groupThird == null) {
        break missingId;
      }

      id = R.id.switchDeviceLocation;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.textVersion;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      // Reached only after all nineteen child lookups succeed. The root is cast again here, which
      // cannot fail because the same cast already succeeded at the top of the block.
      return new DetailBinding((ConstraintLayout) rootView, contentLayout, titleText, subtitleText,
          captionText, groupFirst, imageFirst, progressBar, itemList, emptyText, groupSecond,
          nameText, avatarImage, divider, toggle, summaryText, iconImage, groupThird, thumbnailImage,
          valueText, detailText);
    }
    // id still holds the lookup that caused the break. getResourceName turns it into the
    // package:type/entry form, and throws Resources.NotFoundException instead if the root's
    // resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Using NullPointerException keeps the failure unchecked, so callers of bind and inflate need
    // no throws clause. The message carries the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

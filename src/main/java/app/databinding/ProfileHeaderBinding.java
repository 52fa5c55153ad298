/*
 * Binds a profile header whose root is a ConstraintLayout holding an avatar, badges, a guideline,
 * text rows, dividers and an included stats section. bind finds each child in order and throws on
 * the first missing id. The stats section is found as a plain view and handed to
 * ProfileStatsBinding.bind, so the header binding holds a nested binding for it. There is no
 * inflate here; callers bind a view they already have.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.evberio.android.app.R;
import com.evberio.android.app.core.ui.components.online_status.OnlineStatusView;

public final class ProfileHeaderBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView badgeOne;

  @NonNull
  public final ImageView badgeTwo;

  @NonNull
  public final ImageView badgeThree;

  /**
   * This is a nested binding, not a view; reach the section's root view through
   * statsSection.getRoot().
   */
  @NonNull
  public final ProfileStatsBinding statsSection;

  @NonNull
  public final OnlineStatusView onlineStatus;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView ageText;

  @NonNull
  public final TextView cityText;

  @NonNull
  public final TextView distanceText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final View topDivider;

  @NonNull
  public final View bottomDivider;

  private ProfileHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView avatar,
      @NonNull Guideline guideline, @NonNull ImageView badgeOne, @NonNull ImageView badgeTwo,
      @NonNull ImageView badgeThree, @NonNull ProfileStatsBinding statsSection,
      @NonNull OnlineStatusView onlineStatus, @NonNull TextView nameText,
      @NonNull TextView ageText, @NonNull TextView cityText, @NonNull TextView distanceText,
      @NonNull TextView statusText, @NonNull View topDivider, @NonNull View bottomDivider) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.guideline = guideline;
    this.badgeOne = badgeOne;
    this.badgeTwo = badgeTwo;
    this.badgeThree = badgeThree;
    this.statsSection = statsSection;
    this.onlineStatus = onlineStatus;
    this.nameText = nameText;
    this.ageText = ageText;
    this.cityText = cityText;
    this.distanceText = distanceText;
    this.statusText = statusText;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      // The guideline id is also looked up by ProfileStatsBinding. Here it is searched among all
      // of the header root's descendants, while the nested bind searches only inside the stats
      // section.
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.badge_1;
      ImageView badgeOne = ViewBindings.findChildViewById(rootView, id);
      if (badgeOne == null) {
        break missingId;
      }

      id = R.id.badge_2;
      ImageView badgeTwo = ViewBindings.findChildViewById(rootView, id);
      if (badgeTwo == null) {
        break missingId;
      }

      id = R.id.badge_3;
      ImageView badgeThree = ViewBindings.findChildViewById(rootView, id);
      if (badgeThree == null) {
        break missingId;
      }

      id = R.id.stats_section;
      // Looked up as a plain View because the section is bound by its own class, and its type is
      // checked there.
      View statsSection = ViewBindings.findChildViewById(rootView, id);
      if (statsSection == null) {
        break missingId;
      }
      // The nested bind casts the section root to ConstraintLayout and checks the section's own
      // children. If one of those is missing, it throws its own exception naming that child's id,
      // and the exception propagates out of this method instead of reaching the break below.
      ProfileStatsBinding binding_statsSection = ProfileStatsBinding.bind(statsSection);

      // id is reassigned after the nested bind, so a later failure reports the header's own ids,
      // not the section's.
      id = R.id.online_status;
      OnlineStatusView onlineStatus = ViewBindings.findChildViewById(rootView, id);
      if (onlineStatus == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.age_text;
      TextView ageText = ViewBindings.findChildViewById(rootView, id);
      if (ageText == null) {
        break missingId;
      }

      id = R.id.city_text;
      TextView cityText = ViewBindings.findChildViewById(rootView, id);
      if (cityText == null) {
        break missingId;
      }

      id = R.id.distance_text;
      TextView distanceText = ViewBindings.findChildViewById(rootView, id);
      if (distanceText == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The dividers are plain View fields, so a view of any class with these ids is accepted.
      id = R.id.top_divider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      return new ProfileHeaderBinding((ConstraintLayout) rootView, avatar, guideline, badgeOne,
          badgeTwo, badgeThree, binding_statsSection, onlineStatus, nameText, ageText, cityText,
          distanceText, statusText, topDivider, bottomDivider);
    }
    // Worked case: if the avatar is present but the guideline is absent, id is R.id.guideline at
    // the break, and the badges and all later ids go unchecked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

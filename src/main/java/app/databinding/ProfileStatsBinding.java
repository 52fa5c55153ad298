/*
 * Binds a stats block of six text views and a guideline inside a ConstraintLayout root. The class
 * has only bind, which ProfileHeaderBinding calls on its included section view, so the view passed
 * in is the section root rather than a whole screen. bind checks each child in order and throws on
 * the first missing id.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.evberio.android.app.R;

public final class ProfileStatsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView statOne;

  @NonNull
  public final TextView statTwo;

  @NonNull
  public final TextView statThree;

  @NonNull
  public final TextView statFour;

  @NonNull
  public final TextView statFive;

  @NonNull
  public final TextView statSix;

  private ProfileStatsBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guideline,
      @NonNull TextView statOne, @NonNull TextView statTwo, @NonNull TextView statThree,
      @NonNull TextView statFour, @NonNull TextView statFive, @NonNull TextView statSix) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.statOne = statOne;
    this.statTwo = statTwo;
    this.statThree = statThree;
    this.statFour = statFour;
    this.statFive = statFive;
    this.statSix = statSix;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * When called from the header, an exception thrown here escapes the header's bind directly, and
   * its message names the id of the missing stat child.
   */
  @NonNull
  public static ProfileStatsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.guideline;
      // This search is limited to the section's own descendants, so a guideline elsewhere in the
      // header does not satisfy it.
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // The six stats are looked up one after another. If stat_three is missing, stat_one and
      // stat_two have passed and stat_four to stat_six are never checked.
      id = R.id.stat_one;
      TextView statOne = ViewBindings.findChildViewById(rootView, id);
      if (statOne == null) {
        break missingId;
      }

      id = R.id.stat_two;
      TextView statTwo = ViewBindings.findChildViewById(rootView, id);
      if (statTwo == null) {
        break missingId;
      }

      id = R.id.stat_three;
      TextView statThree = ViewBindings.findChildViewById(rootView, id);
      if (statThree == null) {
        break missingId;
      }

      id = R.id.stat_four;
      TextView statFour = ViewBindings.findChildViewById(rootView, id);
      if (statFour == null) {
        break missingId;
      }

      id = R.id.stat_five;
      TextView statFive = ViewBindings.findChildViewById(rootView, id);
      if (statFive == null) {
        break missingId;
      }

      id = R.id.stat_six;
      TextView statSix = ViewBindings.findChildViewById(rootView, id);
      if (statSix == null) {
        break missingId;
      }

      // The root cast runs last; a section root that is not a ConstraintLayout fails with
      // ClassCastException here.
      return new ProfileStatsBinding((ConstraintLayout) rootView, guideline, statOne, statTwo,
          statThree, statFour, statFive, statSix);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

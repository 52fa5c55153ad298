/*
 * Binds an already inflated grid item layout; there is no inflate or getRoot here, so callers
 * inflate the view themselves and pass it to bind. bind resolves twelve children in order: two
 * barriers, a stats view, four images, an online status view and four text views. It throws on the
 * first absent id, naming it by its resource name. Fields are filled positionally, so the
 * constructor's parameter order must match the argument order in bind.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.evberio.android.app.R;
import com.evberio.android.app.core.ui.components.online_status.OnlineStatusView;
import com.evberio.android.app.talvotia.discover.ui.BigGridVipStatsView;

public final class GridVipStatsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The barriers carry no content but are still required; removing either from the layout makes
   * bind throw.
   */
  @NonNull
  public final Barrier barrierTop;

  @NonNull
  public final Barrier barrierBottom;

  @NonNull
  public final BigGridVipStatsView vipStats;

  @NonNull
  public final ImageView iconFirst;

  @NonNull
  public final ImageView iconSecond;

  @NonNull
  public final ImageView iconThird;

  @NonNull
  public final ImageView iconFourth;

  @NonNull
  public final OnlineStatusView onlineStatus;

  @NonNull
  public final TextView label1;

  @NonNull
  public final TextView label2;

  @NonNull
  public final TextView label3;

  @NonNull
  public final TextView label4;

  private GridVipStatsBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrierTop,
      @NonNull Barrier barrierBottom, @NonNull BigGridVipStatsView vipStats,
      @NonNull ImageView iconFirst, @NonNull ImageView iconSecond, @NonNull ImageView iconThird,
      @NonNull ImageView iconFourth, @NonNull OnlineStatusView onlineStatus,
      @NonNull TextView label1, @NonNull TextView label2, @NonNull TextView label3,
      @NonNull TextView label4) {
    this.rootView = rootView;
    this.barrierTop = barrierTop;
    this.barrierBottom = barrierBottom;
    this.vipStats = vipStats;
    this.iconFirst = iconFirst;
    this.iconSecond = iconSecond;
    this.iconThird = iconThird;
    this.iconFourth = iconFourth;
    this.onlineStatus = onlineStatus;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
    this.label4 = label4;
  }

  /**
   * This is the only way to obtain an instance. The root must be a ConstraintLayout, but that is
   * checked only by the cast in the final return, after every child is found.
   */
  @NonNull
  public static GridVipStatsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.barrier_top;
      Barrier barrierTop = ViewBindings.findChildViewById(rootView, id);
      if (barrierTop == null) {
        break missingId;
      }

      id = R.id.barrier_bottom;
      Barrier barrierBottom = ViewBindings.findChildViewById(rootView, id);
      if (barrierBottom == null) {
        break missingId;
      }

      id = R.id.vip_stats;
      BigGridVipStatsView vipStats = ViewBindings.findChildViewById(rootView, id);
      if (vipStats == null) {
        break missingId;
      }

      // The four images are taken from avatar, badge_1, badge_2 and badge_3, in that order, and
      // mapped to iconFirst through iconFourth.
      id = R.id.avatar;
      ImageView iconFirst = ViewBindings.findChildViewById(rootView, id);
      if (iconFirst == null) {
        break missingId;
      }

      id = R.id.badge_1;
      ImageView iconSecond = ViewBindings.findChildViewById(rootView, id);
      if (iconSecond == null) {
        break missingId;
      }

      id = R.id.badge_2;
      ImageView iconThird = ViewBindings.findChildViewById(rootView, id);
      if (iconThird == null) {
        break missingId;
      }

      id = R.id.badge_3;
      ImageView iconFourth = ViewBindings.findChildViewById(rootView, id);
      if (iconFourth == null) {
        break missingId;
      }

      id = R.id.online_status;
      OnlineStatusView onlineStatus = ViewBindings.findChildViewById(rootView, id);
      if (onlineStatus == null) {
        break missingId;
      }

      // The four labels come from name_text, age_text, distance_text and status_text, mapped to
      // label1 through label4. Renaming an id means changing the matching line here.
      id = R.id.name_text;
      TextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      id = R.id.age_text;
      TextView label2 = ViewBindings.findChildViewById(rootView, id);
      if (label2 == null) {
        break missingId;
      }

      id = R.id.distance_text;
      TextView label3 = ViewBindings.findChildViewById(rootView, id);
      if (label3 == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView label4 = ViewBindings.findChildViewById(rootView, id);
      if (label4 == null) {
        break missingId;
      }

      // The cast runs last, so a wrong root type surfaces as ClassCastException only after all
      // twelve lookups succeed.
      return new GridVipStatsBinding((ConstraintLayout) rootView, barrierTop, barrierBottom,
          vipStats, iconFirst, iconSecond, iconThird, iconFourth, onlineStatus, label1, label2,
          label3, label4);
    }
    // Worked case: if badge_2 is absent, the lookups for avatar and badge_1 have passed and id
    // holds R.id.badge_2, so the message names that id. badge_3 and the later ids are never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

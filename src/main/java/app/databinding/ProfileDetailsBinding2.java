/*
 * Binds a profile details layout. bind looks up eighteen child views below a ConstraintLayout
 * root, among them four Guideline helpers, a divider and an OnlineStatusView, and builds the
 * binding only when all are present. A missing view stops the search and raises a
 * NullPointerException whose message carries the resource name of that view's id. The lookups run
 * through the id literals from smallest to largest, and the field names do not follow that order.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.evberio.android.app.core.ui.components.online_status.OnlineStatusView;

public final class ProfileDetailsBinding2 {
  /**
   * Assigned once from the root after it is cast to ConstraintLayout.
   */
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  /**
   * The Guideline fields are required like the other views even though a Guideline only positions
   * its siblings; a layout without them fails bind.
   */
  @NonNull
  public final Guideline guidelineTop;

  @NonNull
  public final ImageView image1;

  @NonNull
  public final ImageView image2;

  @NonNull
  public final Guideline guidelineMiddle;

  @NonNull
  public final ImageView image3;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  @NonNull
  public final ImageView image4;

  @NonNull
  public final ImageView image5;

  @NonNull
  public final ImageView image6;

  @NonNull
  public final OnlineStatusView onlineStatus;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final TextView text3;

  @NonNull
  public final ImageView image7;

  @NonNull
  public final TextView text4;

  @NonNull
  public final TextView text5;

  /**
   * Parameter order matches the lookup order in bind, not a grouping of the fields by kind.
   */
  private ProfileDetailsBinding2(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull Guideline guidelineTop, @NonNull ImageView image1, @NonNull ImageView image2,
      @NonNull Guideline guidelineMiddle, @NonNull ImageView image3, @NonNull TextView text1,
      @NonNull TextView text2, @NonNull ImageView image4, @NonNull ImageView image5,
      @NonNull ImageView image6, @NonNull OnlineStatusView onlineStatus,
      @NonNull Guideline guidelineStart, @NonNull Guideline guidelineEnd,
      @NonNull TextView text3, @NonNull ImageView image7, @NonNull TextView text4,
      @NonNull TextView text5) {
    this.rootView = rootView;
    this.divider = divider;
    this.guidelineTop = guidelineTop;
    this.image1 = image1;
    this.image2 = image2;
    this.guidelineMiddle = guidelineMiddle;
    this.image3 = image3;
    this.text1 = text1;
    this.text2 = text2;
    this.image4 = image4;
    this.image5 = image5;
    this.image6 = image6;
    this.onlineStatus = onlineStatus;
    this.guidelineStart = guidelineStart;
    this.guidelineEnd = guidelineEnd;
    this.text3 = text3;
    this.image7 = image7;
    this.text4 = text4;
    this.text5 = text5;
  }

  @NonNull
  public static ProfileDetailsBinding2 bind(@NonNull View rootView) {
    // Leaving the block early reports the id of the first missing view.
    int id;
    // If both guidelineTop and text5 are missing, the block exits at the second lookup with id
    // still 2131362053, so only guidelineTop is reported and the later lookups never run.
    missingId: {
      id = 2131361934;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131362053;
      // The Guideline type comes from this assignment to the generic lookup; a view of another
      // type with this id throws ClassCastException here rather than a NullPointerException.
      Guideline guidelineTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTop == null) {
        break missingId;
      }

      id = 2131362115;
      ImageView image1 = ViewBindings.findChildViewById(rootView, id);
      if (image1 == null) {
        break missingId;
      }

      id = 2131362171;
      ImageView image2 = ViewBindings.findChildViewById(rootView, id);
      if (image2 == null) {
        break missingId;
      }

      id = 2131362291;
      Guideline guidelineMiddle = ViewBindings.findChildViewById(rootView, id);
      if (guidelineMiddle == null) {
        break missingId;
      }

      id = 2131362331;
      ImageView image3 = ViewBindings.findChildViewById(rootView, id);
      if (image3 == null) {
        break missingId;
      }

      id = 2131362383;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = 2131362488;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = 2131362489;
      ImageView image4 = ViewBindings.findChildViewById(rootView, id);
      if (image4 == null) {
        break missingId;
      }

      id = 2131362544;
      ImageView image5 = ViewBindings.findChildViewById(rootView, id);
      if (image5 == null) {
        break missingId;
      }

      id = 2131362668;
      ImageView image6 = ViewBindings.findChildViewById(rootView, id);
      if (image6 == null) {
        break missingId;
      }

      // This is the same literal that ProfileCardBinding uses for its onlineStatus view.
      id = 2131362689;
      OnlineStatusView onlineStatus = ViewBindings.findChildViewById(rootView, id);
      if (onlineStatus == null) {
        break missingId;
      }

      id = 2131363116;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = 2131363272;
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = 2131363318;
      TextView text3 = ViewBindings.findChildViewById(rootView, id);
      if (text3 == null) {
        break missingId;
      }

      // image7 sits between text views in the lookup order because the sequence follows the id
      // values: 2131363318, then 2131363319, then 2131363330.
      id = 2131363319;
      ImageView image7 = ViewBindings.findChildViewById(rootView, id);
      if (image7 == null) {
        break missingId;
      }

      id = 2131363330;
      TextView text4 = ViewBindings.findChildViewById(rootView, id);
      if (text4 == null) {
        break missingId;
      }

      id = 2131363332;
      TextView text5 = ViewBindings.findChildViewById(rootView, id);
      if (text5 == null) {
        break missingId;
      }

      // This is reached only after all eighteen lookups returned non-null; the root cast to
      // ConstraintLayout happens last.
      return new ProfileDetailsBinding2((ConstraintLayout) rootView, divider, guidelineTop, image1,
          image2, guidelineMiddle, image3, text1, text2, image4, image5, image6, onlineStatus,
          guidelineStart, guidelineEnd, text3, image7, text4, text5);
    }
    // id still holds the literal of the failed lookup, and getResourceName converts it into the
    // name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the card_item layout, so callers reach them without
 * repeated lookups. inflate builds the tree from R.layout.card_item, optionally adds it to a
 * parent, and hands the new root to bind. bind resolves each required child by id and returns a
 * populated binding, or throws NullPointerException naming the first id it could not find. The
 * root must be a ConstraintLayout, and that one object is stored twice: as the private root and as
 * contentLayout. All fields are final and set once in the private constructor, so a binding does
 * not change after bind returns.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;

import com.evberio.android.app.R;

public final class CardItemBinding {
  /**
   * The layout's top view, exposed through getRoot; bind fills it with the same ConstraintLayout
   * object as contentLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ConstraintLayout cardLayout;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final LinearLayout bodyLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView badgeText;

  /**
   * Private, so instances are built only by bind, which has already checked every argument for
   * null.
   */
  private CardItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView,
      @NonNull ConstraintLayout cardLayout, @NonNull CardView cardView,
      @NonNull LinearLayout bodyLayout, @NonNull View divider, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull Guideline startGuideline,
      @NonNull Guideline endGuideline, @NonNull TextView priceText,
      @NonNull ConstraintLayout contentLayout, @NonNull NestedScrollView scrollView,
      @NonNull TextView footerText, @NonNull TextView badgeText) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.cardLayout = cardLayout;
    this.cardView = cardView;
    this.bodyLayout = bodyLayout;
    this.divider = divider;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.startGuideline = startGuideline;
    this.endGuideline = endGuideline;
    this.priceText = priceText;
    this.contentLayout = contentLayout;
    this.scrollView = scrollView;
    this.footerText = footerText;
    this.badgeText = badgeText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root rather than parent, and that
    // root is what bind must search; a non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.card_item, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardItemBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the code after the labeled block can name exactly
    // the resource that failed.
    int id;
    // Any failed lookup breaks out to the throw below; reaching the return means every required
    // view was found.
    missingId: {
      id = R.id.image_view;
      // findChildViewById searches the views under rootView and returns null when the id is
      // absent; if a view with that id has another type, the cast throws ClassCastException
      // instead.
      ImageView imageView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.card_layout;
      ConstraintLayout cardLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }

      id = R.id.card_view;
      CardView cardView = (CardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.body_layout;
      LinearLayout bodyLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.card_title_text;
      TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.start_guideline;
      Guideline startGuideline = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.end_guideline;
      Guideline endGuideline = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.price_text;
      TextView priceText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      // The root itself serves as contentLayout, so no id is looked up and id still holds
      // price_text; a root that is not a ConstraintLayout fails here with ClassCastException, not
      // with the missing-view message.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.card_scroll_view;
      NestedScrollView scrollView = (NestedScrollView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView footerText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.badge_text;
      TextView badgeText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (badgeText == null) {
        break missingId;
      }

      return new CardItemBinding(contentLayout, imageView, cardLayout, cardView,
          bodyLayout, divider, titleText, subtitleText, startGuideline, endGuideline, priceText,
          contentLayout, scrollView, footerText, badgeText);
    }
    // getResourceName turns the failing id into a package:type/entry string. For example, when
    // badge_text is absent after the twelve earlier lookups succeed, the message ends with that
    // entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

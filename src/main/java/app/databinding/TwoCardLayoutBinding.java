/*
 * Binds the two_card_layout: title and subtitle texts, two cards, a frame container and a
 * guideline in a ConstraintLayout root. inflate creates the tree and calls bind. bind resolves the
 * six children in order and throws an exception naming the first missing id. content and getRoot()
 * return the same root view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.evberio.android.app.R;

public final class TwoCardLayoutBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final CardView firstCard;

  @NonNull
  public final CardView secondCard;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final Guideline guideline;

  /**
   * This is not a child lookup; it is the root itself, cast in bind.
   */
  @NonNull
  public final ConstraintLayout content;

  private TwoCardLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull CardView firstCard, @NonNull CardView secondCard,
      @NonNull FrameLayout container, @NonNull Guideline guideline,
      @NonNull ConstraintLayout content) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.firstCard = firstCard;
    this.secondCard = secondCard;
    this.container = container;
    this.guideline = guideline;
    this.content = content;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoCardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment; the caller adds the returned root where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwoCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params for the root come from parent when one is given. The root is added to it only
    // after inflation, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.two_card_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoCardLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.first_card;
      // The two cards are separate lookups; if first_card is missing, second_card and the later
      // ids are not checked.
      CardView firstCard = ViewBindings.findChildViewById(rootView, id);
      if (firstCard == null) {
        break missingId;
      }

      id = R.id.second_card;
      CardView secondCard = ViewBindings.findChildViewById(rootView, id);
      if (secondCard == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // The root is cast only after every child was found, since findChildViewById does not search
      // the root itself.
      ConstraintLayout content = (ConstraintLayout) rootView;

      return new TwoCardLayoutBinding((ConstraintLayout) rootView, titleText, subtitleText,
          firstCard, secondCard, container, guideline, content);
    }
    // Worked case: the title, subtitle and both cards are found but the container is not, so id is
    // R.id.container at the break and the guideline is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

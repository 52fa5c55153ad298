/*
 * Binds the slider_form layout: six selectable options, two Sliders, two icons, header and summary
 * texts, and a scroll container. inflate creates the tree from R.layout.slider_form and passes its
 * root to bind. bind resolves thirteen ids in order and throws NullPointerException naming the
 * first one missing. The root must be a ConstraintLayout, and it is stored as both the private
 * root and formLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.evberio.android.app.R;
import com.evberio.android.app.authentication.signup.ui.components.SelectableTextView;
import com.evberio.android.app.core.ui.components.slider.Slider;

public final class SliderFormBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SelectableTextView firstOption;

  @NonNull
  public final SelectableTextView secondOption;

  @NonNull
  public final TextView headerText;

  /**
   * Same object as the private root; bind sets both from the cast of rootView.
   */
  @NonNull
  public final ConstraintLayout formLayout;

  @NonNull
  public final Slider volumeSlider;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final SelectableTextView optionThree;

  @NonNull
  public final SelectableTextView optionFour;

  @NonNull
  public final ImageView iconOne;

  @NonNull
  public final SelectableTextView optionFive;

  @NonNull
  public final SelectableTextView optionSix;

  @NonNull
  public final ImageView iconTwo;

  @NonNull
  public final Slider brightnessSlider;

  private SliderFormBinding(@NonNull ConstraintLayout rootView,
      @NonNull SelectableTextView firstOption, @NonNull SelectableTextView secondOption,
      @NonNull TextView headerText, @NonNull ConstraintLayout formLayout,
      @NonNull Slider volumeSlider, @NonNull TextView summaryText,
      @NonNull NestedScrollView scrollView, @NonNull SelectableTextView optionThree,
      @NonNull SelectableTextView optionFour, @NonNull ImageView iconOne,
      @NonNull SelectableTextView optionFive, @NonNull SelectableTextView optionSix,
      @NonNull ImageView iconTwo, @NonNull Slider brightnessSlider) {
    this.rootView = rootView;
    this.firstOption = firstOption;
    this.secondOption = secondOption;
    this.headerText = headerText;
    this.formLayout = formLayout;
    this.volumeSlider = volumeSlider;
    this.summaryText = summaryText;
    this.scrollView = scrollView;
    this.optionThree = optionThree;
    this.optionFour = optionFour;
    this.iconOne = iconOne;
    this.optionFive = optionFive;
    this.optionSix = optionSix;
    this.iconTwo = iconTwo;
    this.brightnessSlider = brightnessSlider;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SliderFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root for bind; when attachToParent is
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.slider_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SliderFormBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.option_one;
      // findChildViewById is generic and infers its return type from the variable, so there is no
      // explicit cast; a view of another type still throws ClassCastException at this assignment.
      SelectableTextView firstOption = ViewBindings.findChildViewById(rootView, id);
      if (firstOption == null) {
        break missingId;
      }

      id = R.id.option_two;
      SelectableTextView secondOption = ViewBindings.findChildViewById(rootView, id);
      if (secondOption == null) {
        break missingId;
      }

      id = R.id.header_text;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      // The root becomes formLayout without a lookup, leaving id at header_text; a root that is
      // not a ConstraintLayout throws ClassCastException here, before the slider lookups run.
      ConstraintLayout formLayout = (ConstraintLayout) rootView;

      id = R.id.volume_slider;
      Slider volumeSlider = ViewBindings.findChildViewById(rootView, id);
      if (volumeSlider == null) {
        break missingId;
      }

      id = R.id.summary_text;
      TextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.option_three;
      SelectableTextView optionThree = ViewBindings.findChildViewById(rootView, id);
      if (optionThree == null) {
        break missingId;
      }

      id = R.id.option_four;
      SelectableTextView optionFour = ViewBindings.findChildViewById(rootView, id);
      if (optionFour == null) {
        break missingId;
      }

      id = R.id.icon_one;
      ImageView iconOne = ViewBindings.findChildViewById(rootView, id);
      if (iconOne == null) {
        break missingId;
      }

      id = R.id.option_five;
      SelectableTextView optionFive = ViewBindings.findChildViewById(rootView, id);
      if (optionFive == null) {
        break missingId;
      }

      id = R.id.option_six;
      SelectableTextView optionSix = ViewBindings.findChildViewById(rootView, id);
      if (optionSix == null) {
        break missingId;
      }

      id = R.id.icon_two;
      ImageView iconTwo = ViewBindings.findChildViewById(rootView, id);
      if (iconTwo == null) {
        break missingId;
      }

      id = R.id.brightness_slider;
      Slider brightnessSlider = ViewBindings.findChildViewById(rootView, id);
      if (brightnessSlider == null) {
        break missingId;
      }

      // formLayout is passed twice, as the private root and as the public field.
      return new SliderFormBinding(formLayout, firstOption, secondOption,
          headerText, formLayout, volumeSlider, summaryText, scrollView, optionThree, optionFour,
          iconOne, optionFive, optionSix, iconTwo, brightnessSlider);
    }
    // Names the id of the failed lookup. For example, a missing icon_two is reported after the
    // eleven earlier lookups succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of the signup_form2 layout: header and subtitle texts, a
 * WebView, a signup input field, two icons, a progress bar and three captions. inflate hands the
 * inflated tree to bind, which fetches each child in order. bind stops at the first gap with a
 * NullPointerException naming it. The private constructor then stores all ten views, so a built
 * binding has no null field.
 */
package app.databinding;

import com.evberio.android.app.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.evberio.android.app.authentication.signup.ui.components.InputFieldSignup;

public final class SignupFormBinding2 {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final TextView captionOne;

  @NonNull
  public final TextView captionThree;

  @NonNull
  public final TextView captionTwo;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final InputFieldSignup signupField;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final WebView webView;

  /**
   * bind passes views in the lookup order shown here, which differs from the field declaration
   * order. Matching is by position, so a change in either list needs the same change in the other.
   */
  private SignupFormBinding2(@NonNull ConstraintLayout rootView, @NonNull TextView headerText,
      @NonNull TextView subtitleText, @NonNull WebView webView,
      @NonNull InputFieldSignup signupField, @NonNull ImageView leftIcon,
      @NonNull ImageView rightIcon, @NonNull ProgressBar progressBar,
      @NonNull TextView captionOne, @NonNull TextView captionTwo, @NonNull TextView captionThree) {
    this.rootView = rootView;
    this.leftIcon = leftIcon;
    this.captionOne = captionOne;
    this.captionThree = captionThree;
    this.captionTwo = captionTwo;
    this.rightIcon = rightIcon;
    this.signupField = signupField;
    this.progressBar = progressBar;
    this.headerText = headerText;
    this.subtitleText = subtitleText;
    this.webView = webView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignupFormBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the root can get layout parameters from parent; the manual
    // addView then attaches it. That step needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.signup_form2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignupFormBinding2 bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups go from header_text through caption_three, and each null breaks out with id still
    // set. For example, if the web view is present but signup_field is not, the message names
    // signup_field and the icons and captions are never searched.
    missingId: {
      id = R.id.header_text;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.signup_field;
      InputFieldSignup signupField = ViewBindings.findChildViewById(rootView, id);
      if (signupField == null) {
        break missingId;
      }

      id = R.id.left_icon;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.right_icon;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.caption_one;
      TextView captionOne = ViewBindings.findChildViewById(rootView, id);
      if (captionOne == null) {
        break missingId;
      }

      id = R.id.caption_two;
      TextView captionTwo = ViewBindings.findChildViewById(rootView, id);
      if (captionTwo == null) {
        break missingId;
      }

      id = R.id.caption_three;
      TextView captionThree = ViewBindings.findChildViewById(rootView, id);
      if (captionThree == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed. The root must be a ConstraintLayout, or the
      // cast throws ClassCastException.
      return new SignupFormBinding2((ConstraintLayout) rootView, headerText, subtitleText, webView,
          signupField, leftIcon, rightIcon, progressBar, captionOne, captionTwo, captionThree);
    }
    // A String named missingId is legal beside the label of the same name, because labels and
    // variables do not share a namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

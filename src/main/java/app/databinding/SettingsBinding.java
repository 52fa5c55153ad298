/*
 * Binds the settings list layout, whose root is a CoordinatorLayout, to twelve required child
 * views. Among them are three SwitchMaterial toggles, a TextInputEditText, a scroll container and
 * a toolbar. Both inflate overloads end in bind, which checks the ids in a fixed order and either
 * returns a complete binding or throws with the first missing id's resource name.
 */
package app.databinding;

import com.evberio.android.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;

public final class SettingsBinding {
  /**
   * Must be a CoordinatorLayout. bind casts the root to this type only in its final constructor
   * call.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  /**
   * Holds the view with id contentScrim. It must be a TextInputEditText, so a plain EditText under
   * that id fails the cast in bind.
   */
  @NonNull
  public final TextInputEditText inputText;

  /**
   * switchFirst, switchSecond and switchThird map in order to disableNavigation, disableScreen and
   * disableSystemBar.
   */
  @NonNull
  public final SwitchMaterial switchFirst;

  @NonNull
  public final SwitchMaterial switchSecond;

  @NonNull
  public final SwitchMaterial switchThird;

  @NonNull
  public final LinearLayout optionsLayout;

  @NonNull
  public final TextView labelFirst;

  @NonNull
  public final TextView labelSecond;

  @NonNull
  public final NestedScrollView scrollContainer;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView footerText;

  /**
   * Reached only from bind, with all twelve children already found.
   */
  private SettingsBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextInputEditText inputText,
      @NonNull SwitchMaterial switchFirst, @NonNull SwitchMaterial switchSecond,
      @NonNull SwitchMaterial switchThird, @NonNull LinearLayout optionsLayout,
      @NonNull TextView labelFirst, @NonNull TextView labelSecond,
      @NonNull NestedScrollView scrollContainer, @NonNull Toolbar toolbar,
      @NonNull TextView footerText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.inputText = inputText;
    this.switchFirst = switchFirst;
    this.switchSecond = switchSecond;
    this.switchThird = switchThird;
    this.optionsLayout = optionsLayout;
    this.labelFirst = labelFirst;
    this.labelSecond = labelSecond;
    this.scrollContainer = scrollContainer;
    this.toolbar = toolbar;
    this.footerText = footerText;
  }

  /**
   * Returns the CoordinatorLayout root that was passed to bind.
   */
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no parent layout params and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches the root itself. It is added to the parent only when attachToParent
   * is true, and bind then validates the children.
   */
  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // R.layout.settings_list must contain every id that bind looks up.
    View root = inflater.inflate(R.layout.settings_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in declaration order and the first null ends the search. If both disableScreen and
   * score are missing, only disableScreen is reported.
   */
  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.badgeSecondary;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.color;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.contentScrim;
      TextInputEditText inputText = ViewBindings.findChildViewById(rootView, id);
      if (inputText == null) {
        break missingId;
      }

      id = R.id.disableNavigation;
      SwitchMaterial switchFirst = ViewBindings.findChildViewById(rootView, id);
      if (switchFirst == null) {
        break missingId;
      }

      id = R.id.disableScreen;
      SwitchMaterial switchSecond = ViewBindings.findChildViewById(rootView, id);
      if (switchSecond == null) {
        break missingId;
      }

      id = R.id.disableSystemBar;
      SwitchMaterial switchThird = ViewBindings.findChildViewById(rootView, id);
      if (switchThird == null) {
        break missingId;
      }

      id = R.id.layout;
      // Holds the view with id layout. Any LinearLayout subclass under that id passes the cast.
      LinearLayout optionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionsLayout == null) {
        break missingId;
      }

      id = R.id.labelCaption;
      TextView labelFirst = ViewBindings.findChildViewById(rootView, id);
      if (labelFirst == null) {
        break missingId;
      }

      id = R.id.labelSurface;
      TextView labelSecond = ViewBindings.findChildViewById(rootView, id);
      if (labelSecond == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Scoped to this root. Views that use the same toolbar id in other layouts do not interfere.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.score;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The cast to CoordinatorLayout happens only now, so a wrong root type is reported only when
      // every child is present.
      return new SettingsBinding((CoordinatorLayout) rootView, titleText, subtitleText, inputText,
          switchFirst, switchSecond, switchThird, optionsLayout, labelFirst, labelSecond,
          scrollContainer, toolbar, footerText);
    }
    // Turns the id that caused the break into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so callers need no throws clause.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

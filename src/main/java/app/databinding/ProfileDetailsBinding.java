/*
 * Maps the profile_details layout to typed fields: a status text, a title text, a progress bar,
 * and three sections that are themselves TextInputBinding2 bindings. inflate builds the layout,
 * attaches it when asked, and then calls bind. bind finds each child under the root and wraps the
 * three section views in their own bindings as it goes. It constructs the object once every lookup
 * succeeds; otherwise it throws, naming the first missing id.
 */
package app.databinding;

import com.evberio.android.app.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

public final class ProfileDetailsBinding {
  private final ConstraintLayout rootView;

  /**
   * A nested binding for an included layout, built by TextInputBinding2.bind on the view found
   * under first_section; the image and second sections are built the same way.
   */
  public final TextInputBinding2 firstSection;

  public final TextInputBinding2 imageSection;

  public final ProgressBar progressBar;

  public final TextInputBinding2 secondSection;

  public final TextView statusView;

  public final TextView titleView;

  private ProfileDetailsBinding(ConstraintLayout rootView, TextView statusView,
      TextInputBinding2 firstSection, TextInputBinding2 secondSection,
      TextInputBinding2 imageSection, ProgressBar progressBar, TextView titleView) {
    this.rootView = rootView;
    this.firstSection = firstSection;
    this.imageSection = imageSection;
    this.progressBar = progressBar;
    this.secondSection = secondSection;
    this.statusView = statusView;
    this.titleView = titleView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ProfileDetailsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is given with attach set to false so that layout params come from it; a non-null
    // parent is needed only when attachToParent is true, for the addView below.
    View root = inflater.inflate(R.layout.profile_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ProfileDetailsBinding bind(View rootView) {
    // A missing child breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.status_view;
      TextView statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.first_section;
      View firstSection = ViewBindings.findChildViewById(rootView, id);
      if (firstSection == null) {
        break missingId;
      }
      // The nested bind runs right after its view is found and before later ids are checked, so
      // anything it throws comes ahead of a missing progress_bar or title_view.
      TextInputBinding2 binding_firstSection = TextInputBinding2.bind(firstSection);

      id = R.id.second_section;
      View secondSection = ViewBindings.findChildViewById(rootView, id);
      if (secondSection == null) {
        break missingId;
      }
      TextInputBinding2 binding_secondSection = TextInputBinding2.bind(secondSection);

      id = R.id.image_section;
      View imageSection = ViewBindings.findChildViewById(rootView, id);
      if (imageSection == null) {
        break missingId;
      }
      TextInputBinding2 binding_imageSection = TextInputBinding2.bind(imageSection);

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after all six
      // lookups have passed.
      return new ProfileDetailsBinding((ConstraintLayout) rootView, statusView,
          binding_firstSection, binding_secondSection, binding_imageSection, progressBar,
          titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.evberio.android.app.authentication.signup.ui.components.ChoosePictureView;

/**
 * Binding for the picture-choosing form: a title, five picture slots, four labels and the layouts
 * around them. All fourteen are required.
 */
public final class ChoosePictureFormBinding {
  private final ConstraintLayout rootView;

  public final ConstraintLayout contentLayout;

  public final TextView label1;

  public final TextView label2;

  public final TextView label3;

  public final TextView label4;

  public final LinearLayout leftLayout;

  public final NestedScrollView scrollView;

  public final LinearLayout rightLayout;

  public final TextView titleView;

  public final ChoosePictureView pictureView1;

  public final ChoosePictureView pictureView2;

  public final ChoosePictureView pictureView3;

  public final ChoosePictureView pictureView4;

  public final ChoosePictureView pictureView5;

  /**
   * Arguments are positional and many share a type (five ChoosePictureViews, five TextViews, two
   * LinearLayouts), so reordering here or in bind still compiles but silently swaps fields.
   */
  private ChoosePictureFormBinding(ConstraintLayout rootView, TextView titleView,
      ChoosePictureView pictureView1, ChoosePictureView pictureView2,
      ChoosePictureView pictureView3, ChoosePictureView pictureView4,
      ChoosePictureView pictureView5, ConstraintLayout contentLayout,
      LinearLayout leftLayout, LinearLayout rightLayout, NestedScrollView scrollView,
      TextView label1, TextView label2, TextView label3, TextView label4) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
    this.label4 = label4;
    this.leftLayout = leftLayout;
    this.scrollView = scrollView;
    this.rightLayout = rightLayout;
    this.titleView = titleView;
    this.pictureView1 = pictureView1;
    this.pictureView2 = pictureView2;
    this.pictureView3 = pictureView3;
    this.pictureView4 = pictureView4;
    this.pictureView5 = pictureView5;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ChoosePictureFormBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach false returns the layout root itself; a true flag with a null parent fails at
    // addView.
    View root = inflater.inflate(2131558533, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run top to bottom, and when several children are absent the error names only the
   * first. Each child is searched at any depth below the root.
   */
  public static ChoosePictureFormBinding bind(View rootView) {
    // A missing child breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = 2131362080;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = 2131362132;
      ChoosePictureView pictureView1 = ViewBindings.findChildViewById(rootView, id);
      if (pictureView1 == null) {
        break missingId;
      }

      id = 2131362133;
      ChoosePictureView pictureView2 = ViewBindings.findChildViewById(rootView, id);
      if (pictureView2 == null) {
        break missingId;
      }

      id = 2131362134;
      ChoosePictureView pictureView3 = ViewBindings.findChildViewById(rootView, id);
      if (pictureView3 == null) {
        break missingId;
      }

      id = 2131362135;
      ChoosePictureView pictureView4 = ViewBindings.findChildViewById(rootView, id);
      if (pictureView4 == null) {
        break missingId;
      }

      id = 2131362136;
      ChoosePictureView pictureView5 = ViewBindings.findChildViewById(rootView, id);
      if (pictureView5 == null) {
        break missingId;
      }

      // contentLayout is found below the root by id, so it is always a separate view from the root
      // even though both are ConstraintLayouts.
      id = 2131362167;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131362506;
      LinearLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = 2131362508;
      LinearLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = 2131362731;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = 2131363233;
      TextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      id = 2131363234;
      TextView label2 = ViewBindings.findChildViewById(rootView, id);
      if (label2 == null) {
        break missingId;
      }

      id = 2131363236;
      TextView label3 = ViewBindings.findChildViewById(rootView, id);
      if (label3 == null) {
        break missingId;
      }

      id = 2131363240;
      TextView label4 = ViewBindings.findChildViewById(rootView, id);
      if (label4 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout; it is reached
      // only when all fourteen children exist.
      return new ChoosePictureFormBinding((ConstraintLayout) rootView, titleView, pictureView1,
          pictureView2, pictureView3, pictureView4, pictureView5, contentLayout, leftLayout,
          rightLayout, scrollView, label1, label2, label3, label4);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

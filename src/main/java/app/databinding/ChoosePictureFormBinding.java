/*
 * Gives typed, final references to the views of the choose_picture_form layout: a title, five
 * ChoosePictureView pickers, four labels, and the content, left, right and scroll containers.
 * inflate builds the layout from the inflater, attaches it to the parent when asked, and then
 * hands the root to bind. bind looks up each child by id and stops at the first one that is
 * absent. Only when every child is found does it call the private constructor. getRoot returns the
 * ConstraintLayout root that bind cast from the view it was given.
 */
package app.databinding;

import com.evberio.android.app.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.evberio.android.app.authentication.signup.ui.components.ChoosePictureView;

public final class ChoosePictureFormBinding {
  /**
   * Kept private and exposed through getRoot; it is the same view that was passed to bind, cast to
   * ConstraintLayout.
   */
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
   * The parameter order differs from the field order, and bind passes its arguments by position in
   * this order, so reordering the parameters here needs the same change in the call at the end of
   * bind.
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
    // Passing the parent with attach set to false lets the inflater build layout params from the
    // parent while returning the layout's own root instead of the parent; attaching is then done
    // explicitly below.
    View root = inflater.inflate(R.layout.choose_picture_form, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ChoosePictureFormBinding bind(View rootView) {
    // A missing child breaks out with its id so the error can name it.
    int id;
    // Each lookup sets id before it searches, so when a break leaves the block, id holds the first
    // missing view in check order; for example, if both label2 and label4 are absent, label2 is
    // the one reported.
    missingId: {
      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.picture_view1;
      ChoosePictureView pictureView1 = ViewBindings.findChildViewById(rootView, id);
      if (pictureView1 == null) {
        break missingId;
      }

      id = R.id.picture_view2;
      ChoosePictureView pictureView2 = ViewBindings.findChildViewById(rootView, id);
      if (pictureView2 == null) {
        break missingId;
      }

      id = R.id.picture_view3;
      ChoosePictureView pictureView3 = ViewBindings.findChildViewById(rootView, id);
      if (pictureView3 == null) {
        break missingId;
      }

      id = R.id.picture_view4;
      ChoosePictureView pictureView4 = ViewBindings.findChildViewById(rootView, id);
      if (pictureView4 == null) {
        break missingId;
      }

      id = R.id.picture_view5;
      ChoosePictureView pictureView5 = ViewBindings.findChildViewById(rootView, id);
      if (pictureView5 == null) {
        break missingId;
      }

      id = R.id.content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.left_layout;
      LinearLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = R.id.right_layout;
      LinearLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.label1;
      TextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      id = R.id.label2;
      TextView label2 = ViewBindings.findChildViewById(rootView, id);
      if (label2 == null) {
        break missingId;
      }

      id = R.id.label3;
      TextView label3 = ViewBindings.findChildViewById(rootView, id);
      if (label3 == null) {
        break missingId;
      }

      id = R.id.label4;
      TextView label4 = ViewBindings.findChildViewById(rootView, id);
      if (label4 == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here, and only after every child was found.
      return new ChoosePictureFormBinding((ConstraintLayout) rootView, titleView, pictureView1,
          pictureView2, pictureView3, pictureView4, pictureView5, contentLayout, leftLayout,
          rightLayout, scrollView, label1, label2, label3, label4);
    }
    // getResourceName returns the full name in package:type/entry form, so the message ends with
    // the missing id, for example id/label3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

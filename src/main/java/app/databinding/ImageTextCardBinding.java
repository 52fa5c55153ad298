/*
 * Binds an already inflated view to typed references for two images, two texts and a footer
 * layout. bind is the only way to build an instance, since the constructor is private, and it
 * throws naming the first child it cannot find.
 */
package app.databinding;

import com.evberio.android.app.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

public final class ImageTextCardBinding {
  private final ConstraintLayout rootView;

  public final ConstraintLayout footerLayout;

  public final ImageView imageView1;

  public final ImageView imageView2;

  public final TextView textView1;

  public final TextView textView2;

  private ImageTextCardBinding(ConstraintLayout rootView, ImageView imageView1,
      ImageView imageView2, TextView textView1, TextView textView2,
      ConstraintLayout footerLayout) {
    this.rootView = rootView;
    this.footerLayout = footerLayout;
    this.imageView1 = imageView1;
    this.imageView2 = imageView2;
    this.textView1 = textView1;
    this.textView2 = textView2;
  }

  public static ImageTextCardBinding bind(View rootView) {
    // A missing child breaks out with its id so the error can name it.
    int id;
    // id tracks the current lookup, so the exception after the block names the first absent child,
    // checked in the order image_view1, image_view2, text_view1, text_view2.
    missingId: {
      id = R.id.image_view1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.image_view2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.text_view1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.text_view2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // The root view doubles as the footer layout.
      ConstraintLayout footerLayout = (ConstraintLayout) rootView;

      // The root and footerLayout are the same object, so both refer to one ConstraintLayout; a
      // root of another type already fails at the footer cast with ClassCastException.
      return new ImageTextCardBinding((ConstraintLayout) rootView, imageView1, imageView2,
          textView1, textView2, footerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

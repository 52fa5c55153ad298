/*
 * Gives typed access to an image and two text views of one inflated item layout with a
 * LinearLayout root. inflate builds the view tree and passes the root to bind. bind resolves the
 * three views by id in order and returns a binding only when all are present; otherwise it throws
 * with the resource name of the first missing id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.evberio.android.app.R;

/**
 * Holds the views of R.layout.item_spartacus_blog_post that the code uses.
 */
public final class ItemSpartacusBlogPostBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView blogImage;

  @NonNull
  public final TextView blogTitle;

  @NonNull
  public final TextView blogSubtitle;

  private ItemSpartacusBlogPostBinding(@NonNull LinearLayout rootView, @NonNull ImageView blogImage, @NonNull TextView blogTitle, @NonNull TextView blogSubtitle) {
    this.rootView = rootView;
    this.blogImage = blogImage;
    this.blogTitle = blogTitle;
    this.blogSubtitle = blogSubtitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpartacusBlogPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpartacusBlogPostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is used only for layout params. attachToParent true adds the root here, and then
    // parent must not be null.
    View root = inflater.inflate(R.layout.item_spartacus_blog_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpartacusBlogPostBinding bind(@NonNull View rootView) {
    // The lookups go blogImage, blogTitle, blogSubtitle. If blogTitle is missing, id is left at
    // R.id.blogTitle and blogSubtitle is never looked up.
    int id;
    missingId: {
      // These ids are spelled in camelCase, so the field names match the id names exactly.
      id = R.id.blogImage;
      ImageView blogImage = ViewBindings.findChildViewById(rootView, id);
      if (blogImage == null) {
        break missingId;
      }

      id = R.id.blogTitle;
      TextView blogTitle = ViewBindings.findChildViewById(rootView, id);
      if (blogTitle == null) {
        break missingId;
      }

      id = R.id.blogSubtitle;
      TextView blogSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (blogSubtitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ItemSpartacusBlogPostBinding((LinearLayout) rootView, blogImage, blogTitle, blogSubtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

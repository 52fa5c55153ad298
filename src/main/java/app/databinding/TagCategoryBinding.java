/*
 * Wraps the tag_category layout, a LinearLayout root holding a single TagCategoryView. inflate
 * creates the view, attaches it to the parent only when asked, and calls bind. bind finds
 * tag_category_view beneath the root and returns the binding, or throws a NullPointerException
 * naming that id.
 */
package app.databinding;

import com.evberio.android.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.evberio.android.app.talvotia.search_filter_settings.ui.TagCategoryView;

public final class TagCategoryBinding {
  private final LinearLayout rootView;

  public final TagCategoryView tagCategoryView;

  private TagCategoryBinding(LinearLayout rootView,
      TagCategoryView tagCategoryView) {
    this.rootView = rootView;
    this.tagCategoryView = tagCategoryView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static TagCategoryBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tag_category, parent, false);
    if (attachToParent) {
      // Needs a non-null parent here; the inflate call above never attaches on its own.
      parent.addView(root);
    }
    return bind(root);
  }

  public static TagCategoryBinding bind(View rootView) {
    // A missing child breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.tag_category_view;
      TagCategoryView tagCategoryView = ViewBindings.findChildViewById(rootView, id);
      if (tagCategoryView == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new TagCategoryBinding((LinearLayout) rootView, tagCategoryView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the content layout to typed view references. inflate builds the tree from
 * R.layout.content, can add it to a parent, and passes the root to bind. bind looks up nine child
 * views by id and throws a NullPointerException naming the first id it cannot find. One of those
 * children is wrapped by TabsPagerBinding.bind, so callers reach its views through the included
 * field rather than through the raw view. The root must be a RelativeLayout, because bind casts it
 * to that type when it builds the instance.
 */
package app.databinding;

import com.evberio.android.app.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

public final class ContentBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final TabsPagerBinding included;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView text3;

  @NonNull
  public final TextView text4;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so each field holds a
   * non-null view found under rootView.
   */
  private ContentBinding(@NonNull RelativeLayout rootView, @NonNull TextView text1,
      @NonNull TextView text2, @NonNull ConstraintLayout layout,
      @NonNull TabsPagerBinding included, @NonNull RecyclerView list, @NonNull TextView text3,
      @NonNull TextView text4, @NonNull View divider1, @NonNull View divider2) {
    this.rootView = rootView;
    this.text1 = text1;
    this.text2 = text2;
    this.layout = layout;
    this.included = included;
    this.list = list;
    this.text3 = text3;
    this.text4 = text4;
    this.divider1 = divider1;
    this.divider2 = divider2;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with the parent but with attachToRoot false lets the inflater use the parent to
    // build layout params for the root without adding it. The addView below attaches the root only
    // when asked, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id of the first missing view.
    int id;
    // Lookups run in this fixed order, so when several views are absent only the earliest one is
    // reported: if text2 and list are both missing, the block exits at text2 and list is never
    // searched.
    missingId: {
      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.layout;
      ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.included;
      View included = ViewBindings.findChildViewById(rootView, id);
      if (included == null) {
        break missingId;
      }
      // The found view is wrapped by TabsPagerBinding.bind before the remaining lookups run, and
      // the constructor receives that nested binding, not the raw view.
      TabsPagerBinding binding_included = TabsPagerBinding.bind(included);

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.text3;
      TextView text3 = ViewBindings.findChildViewById(rootView, id);
      if (text3 == null) {
        break missingId;
      }

      id = R.id.text4;
      TextView text4 = ViewBindings.findChildViewById(rootView, id);
      if (text4 == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      // Reaching here means all nine lookups returned non-null; the cast throws ClassCastException
      // if rootView is not a RelativeLayout.
      return new ContentBinding((RelativeLayout) rootView, text1, text2, layout, binding_included,
          list, text3, text4, divider1, divider2);
    }
    // getResourceName turns the numeric id into its resource name so the message identifies the
    // view; it throws Resources.NotFoundException if the id cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the search_list layout: a search input, an empty-state text, a results list, and header
 * and footer texts in a ConstraintLayout root. inflate passes the inflated root to bind, which
 * fetches each child in order and throws an exception naming the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.evberio.android.app.R;

public final class SearchListBinding2 {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView header;

  @NonNull
  public final TextView footer;

  private SearchListBinding2(@NonNull ConstraintLayout rootView, @NonNull EditText searchInput,
      @NonNull TextView emptyText, @NonNull RecyclerView list, @NonNull TextView header,
      @NonNull TextView footer) {
    this.rootView = rootView;
    this.searchInput = searchInput;
    this.emptyText = emptyText;
    this.list = list;
    this.header = header;
    this.footer = footer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchListBinding2 inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is inflated standalone, with no layout params derived from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchListBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params even when not attaching. If attachToParent is true, a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.search_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchListBinding2 bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.search_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.result_list;
      // The list field is filled from the result_list id.
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.secondary_text;
      // The footer field is filled from the secondary_text id, the same id the authenticity screen
      // binds to its subtitle. The search covers only this root's descendants, so each binding
      // finds its own view.
      TextView footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // The root cast comes after all five lookups, so a missing child is reported ahead of a
      // wrong root type.
      return new SearchListBinding2((ConstraintLayout) rootView, searchInput, emptyText, list,
          header, footer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

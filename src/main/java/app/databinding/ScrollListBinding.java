/*
 * Binds an existing ConstraintLayout root to nine TextView, RecyclerView and NestedScrollView
 * children, plus the root again as headerContainer. bind is the only way to create a binding, and
 * it checks the children in a fixed order. The first one missing stops the checks and is reported
 * by resource name through a NullPointerException, so a returned binding never has a null field.
 */
package app.databinding;

import com.evberio.android.app.R;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

public final class ScrollListBinding {
  private final ConstraintLayout rootView;

  public final TextView headerTitle;

  public final TextView headerSubtitle;

  public final TextView headerMeta;

  /**
   * Refers to the same object as rootView, because bind assigns the cast root to both.
   */
  public final ConstraintLayout headerContainer;

  public final TextView emptyTitle;

  public final TextView emptyMessage;

  public final RecyclerView recyclerView;

  public final NestedScrollView scrollView;

  public final TextView editPhrasesToggle;

  public final TextView closePhrasesButton;

  public final TextView noThanksButton;

  private ScrollListBinding(ConstraintLayout rootView, TextView headerTitle,
      TextView headerSubtitle, TextView headerMeta, ConstraintLayout headerContainer,
      TextView emptyTitle, TextView emptyMessage, RecyclerView recyclerView,
      NestedScrollView scrollView, TextView editPhrasesToggle, TextView closePhrasesButton,
      TextView noThanksButton) {
    this.rootView = rootView;
    this.headerTitle = headerTitle;
    this.headerSubtitle = headerSubtitle;
    this.headerMeta = headerMeta;
    this.headerContainer = headerContainer;
    this.emptyTitle = emptyTitle;
    this.emptyMessage = emptyMessage;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
    this.editPhrasesToggle = editPhrasesToggle;
    this.closePhrasesButton = closePhrasesButton;
    this.noThanksButton = noThanksButton;
  }

  public static ScrollListBinding bind(View rootView) {
    int id;
    // Lookups run from header_title through no_thanks_button, and id always holds the one being
    // searched, so a break reports exactly the first absent child.
    missingId: {
      id = R.id.header_title;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.header_subtitle;
      TextView headerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (headerSubtitle == null) {
        break missingId;
      }

      id = R.id.header_meta;
      TextView headerMeta = ViewBindings.findChildViewById(rootView, id);
      if (headerMeta == null) {
        break missingId;
      }

      // This cast comes after the three header lookups, so a non-ConstraintLayout root that has
      // those children throws ClassCastException here; one missing a header child reports the
      // missing id first.
      ConstraintLayout headerContainer = (ConstraintLayout) rootView;

      id = R.id.empty_title;
      TextView emptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (emptyTitle == null) {
        break missingId;
      }

      id = R.id.empty_message;
      TextView emptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }

      // The id is recycler_view, which differs from the recycler_view_3 id
      // RejectedProfileGridBinding uses, so each layout defines its own list.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.scroll_view_2;
      // The generic lookup result is cast to NestedScrollView on assignment; a view with this id
      // but another type throws ClassCastException.
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.edit_phrases_toggle;
      TextView editPhrasesToggle = ViewBindings.findChildViewById(rootView, id);
      if (editPhrasesToggle == null) {
        break missingId;
      }

      id = R.id.close_phrases_button;
      TextView closePhrasesButton = ViewBindings.findChildViewById(rootView, id);
      if (closePhrasesButton == null) {
        break missingId;
      }

      // Last check; if only no_thanks_button is missing, all eight earlier children are found
      // first and the message names no_thanks_button.
      id = R.id.no_thanks_button;
      TextView noThanksButton = ViewBindings.findChildViewById(rootView, id);
      if (noThanksButton == null) {
        break missingId;
      }

      return new ScrollListBinding((ConstraintLayout) rootView, headerTitle, headerSubtitle,
          headerMeta, headerContainer, emptyTitle, emptyMessage, recyclerView, scrollView,
          editPhrasesToggle, closePhrasesButton, noThanksButton);
    }
    // The message text is the fixed prefix followed by the resource name, such as
    // package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Maps an inflated chat layout to typed references for its nine bound children, one of them an
 * included layout wrapped in its own binding. The one-argument inflate delegates to the
 * three-argument one, which delegates to bind; bind checks each child in a fixed order and throws
 * for the first one it cannot find. All fields are final and set once by the private constructor,
 * so a built binding never holds a null view.
 */
package app.databinding;

import com.evberio.android.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.evberio.android.app.core.ui.components.EmptyViewRecyclerView;
import com.evberio.android.app.messages.ui.chat.ui.viewholders.AddPhraseView;
import com.evberio.android.app.messages.ui.chat.ui.viewholders.EditPhraseView;
import com.evberio.android.app.messages.ui.widget.SendMessageView;
import com.evberio.android.app.messages.ui.widget.uploadProgressView.UploadProgressView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Binds R.layout.chat: the message list under pull-to-refresh, the scroll-to-bottom button with
 * its unread badge, the upload progress, the add/edit phrase panels, the phrases bar (an include)
 * and the send-message view.
 */
public final class ChatBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AddPhraseView addPhraseDialog;

  /**
   * Holds the binding of the included phrases bar rather than the include's view; the include's
   * children are reached through this object.
   */
  @NonNull
  public final ScrollListBinding bottomBar;

  @NonNull
  public final EditPhraseView editPhraseDialog;

  @NonNull
  public final EmptyViewRecyclerView messageList;

  @NonNull
  public final FloatingActionButton scrollToBottomButton;

  @NonNull
  public final SendMessageView sendMessage;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView unreadMessageCountBadge;

  @NonNull
  public final UploadProgressView uploadProgress;

  private ChatBinding(@NonNull ConstraintLayout rootView, @NonNull AddPhraseView addPhraseDialog,
      @NonNull ScrollListBinding bottomBar, @NonNull EditPhraseView editPhraseDialog,
      @NonNull EmptyViewRecyclerView messageList,
      @NonNull FloatingActionButton scrollToBottomButton, @NonNull SendMessageView sendMessage,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView unreadMessageCountBadge,
      @NonNull UploadProgressView uploadProgress) {
    this.rootView = rootView;
    this.addPhraseDialog = addPhraseDialog;
    this.bottomBar = bottomBar;
    this.editPhraseDialog = editPhraseDialog;
    this.messageList = messageList;
    this.scrollToBottomButton = scrollToBottomButton;
    this.sendMessage = sendMessage;
    this.swipeRefresh = swipeRefresh;
    this.unreadMessageCountBadge = unreadMessageCountBadge;
    this.uploadProgress = uploadProgress;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is neither attached nor given layout params by a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the new root, not the parent; a given parent still
    // shapes the root's layout params.
    View root = inflater.inflate(R.layout.chat, parent, false);
    // When true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before every lookup, so after a break it names the child that was missing.
    missingId: {
      id = R.id.add_phrase_dialog;
      AddPhraseView addPhraseDialog = ViewBindings.findChildViewById(rootView, id);
      if (addPhraseDialog == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      // The include is looked up as a plain View, since its typed wrapper is built from it on the
      // next step.
      View bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }
      // Anything ScrollListBinding.bind throws passes straight out of this method; it never
      // reaches the missingId throw below.
      ScrollListBinding binding_bottomBar = ScrollListBinding.bind(bottomBar);

      id = R.id.edit_phrase_dialog;
      EditPhraseView editPhraseDialog = ViewBindings.findChildViewById(rootView, id);
      if (editPhraseDialog == null) {
        break missingId;
      }

      id = R.id.message_list;
      EmptyViewRecyclerView messageList = ViewBindings.findChildViewById(rootView, id);
      if (messageList == null) {
        break missingId;
      }

      id = R.id.scroll_to_bottom_button;
      FloatingActionButton scrollToBottomButton = ViewBindings.findChildViewById(rootView, id);
      if (scrollToBottomButton == null) {
        break missingId;
      }

      id = R.id.send_message;
      SendMessageView sendMessage = ViewBindings.findChildViewById(rootView, id);
      if (sendMessage == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.unread_message_count_badge;
      TextView unreadMessageCountBadge = ViewBindings.findChildViewById(rootView, id);
      if (unreadMessageCountBadge == null) {
        break missingId;
      }

      id = R.id.upload_progress;
      UploadProgressView uploadProgress = ViewBindings.findChildViewById(rootView, id);
      if (uploadProgress == null) {
        break missingId;
      }

      // Casting requires a ConstraintLayout root; the arguments must stay in the constructor's
      // parameter order, as several share a type only by chance of position.
      return new ChatBinding((ConstraintLayout) rootView, addPhraseDialog, binding_bottomBar,
          editPhraseDialog, messageList, scrollToBottomButton, sendMessage, swipeRefresh,
          unreadMessageCountBadge, uploadProgress);
    }
    // The full resource name of the missing id goes into a NullPointerException instead of leaving
    // a null field for later code to trip over.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

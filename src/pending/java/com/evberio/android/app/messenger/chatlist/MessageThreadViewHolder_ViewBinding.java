/*
 * Connects a chat-list row holder to its row view. The constructor looks up each required child
 * view by id, stores it in the holder's fields, and attaches click listeners to four action icons,
 * keeping those four views here so unbind can detach them. The delete icon gets only a listener
 * and has no holder field. unbind reverses all of this once: it clears the holder's fields and the
 * listeners, and a second call throws.
 */
package com.evberio.android.app.messenger.chatlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evberio.android.app.R;
import com.evberio.android.app.widget.OnlineStatusView;

public class MessageThreadViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private MessageThreadViewHolder target;

  /**
   * Kept only so unbind can remove the listener from this view; the same holds for the three view
   * fields below.
   */
  private View saveContactView;

  private View leaveFootprintView;

  private View showProfileView;

  private View deleteChatView;

  public MessageThreadViewHolder_ViewBinding(final MessageThreadViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source view, and the AsType variants also
    // throw if the view has another class, so a layout change fails here rather than later in the
    // holder.
    target.mAttachmentIcon = Utils.findRequiredView(source, R.id.attachment_icon, "field 'mAttachmentIcon'");
    target.mLastMessage = Utils.findRequiredViewAsType(source, R.id.item_description, "field 'mLastMessage'", TextView.class);
    target.mSendAgo = Utils.findRequiredViewAsType(source, R.id.item_date, "field 'mSendAgo'", TextView.class);
    target.mLocation = Utils.findRequiredViewAsType(source, R.id.user_location, "field 'mLocation'", TextView.class);
    target.mFootprintIcon = Utils.findRequiredViewAsType(source, R.id.footprint_icon, "field 'mFootprintIcon'", ImageView.class);
    target.mContactIcon = Utils.findRequiredView(source, R.id.contact_icon, "field 'mContactIcon'");
    target.mBlockedIcon = Utils.findRequiredView(source, R.id.blocked_icon, "field 'mBlockedIcon'");
    target.mLinkedIcon = Utils.findRequiredView(source, R.id.linked_icon, "field 'mLinkedIcon'");
    View view;
    // The view is looked up once and used both as the holder's typed field and as the click
    // target; the listener receives this binding and the holder.
    view = Utils.findRequiredView(source, R.id.save_contact_icon, "field 'saveContactIcon' and method 'onUserAction'");
    target.saveContactIcon = Utils.castView(view, R.id.save_contact_icon, "field 'saveContactIcon'", ImageView.class);
    saveContactView = view;
    view.setOnClickListener(new SaveContactClickListener(this, target));
    target.mUserIcon = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'mUserIcon'", SimpleDraweeView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mName'", TextView.class);
    target.mIsOnlineIcon = Utils.findRequiredViewAsType(source, R.id.online_status_view, "field 'mIsOnlineIcon'", OnlineStatusView.class);
    target.mGpsIcon = Utils.findRequiredView(source, R.id.gps_icon, "field 'mGpsIcon'");
    target.overlayView = Utils.findRequiredViewAsType(source, R.id.overlay_view, "field 'overlayView'", Group.class);
    View view1;
    view1 = Utils.findRequiredView(source, R.id.leave_footprint_icon, "field 'leaveFootPrintIcon' and method 'onUserAction'");
    target.leaveFootPrintIcon = Utils.castView(view1, R.id.leave_footprint_icon, "field 'leaveFootPrintIcon'", ImageView.class);
    leaveFootprintView = view1;
    view1.setOnClickListener(new LeaveFootprintClickListener(this, target));
    View view2;
    view2 = Utils.findRequiredView(source, R.id.show_profile_icon, "field 'showProfileIcon' and method 'onUserAction'");
    target.showProfileIcon = Utils.castView(view2, R.id.show_profile_icon, "field 'showProfileIcon'", ImageView.class);
    showProfileView = view2;
    view2.setOnClickListener(new ShowProfileClickListener(this, target));
    View view3;
    // Only a listener is attached here, so the holder has no field for the delete icon.
    view3 = Utils.findRequiredView(source, R.id.delete_chat_icon, "method 'onUserAction'");
    deleteChatView = view3;
    view3.setOnClickListener(new DeleteChatClickListener(this, target));
  }

  @Override
  public void unbind() {
    MessageThreadViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAttachmentIcon = null;
    target.mLastMessage = null;
    target.mSendAgo = null;
    target.mLocation = null;
    target.mFootprintIcon = null;
    target.mContactIcon = null;
    target.mBlockedIcon = null;
    target.mLinkedIcon = null;
    target.saveContactIcon = null;
    target.mUserIcon = null;
    target.mName = null;
    target.mIsOnlineIcon = null;
    target.mGpsIcon = null;
    target.overlayView = null;
    target.leaveFootPrintIcon = null;
    target.showProfileIcon = null;

    // Removing the listeners from the stored views stops them calling back into the holder after
    // unbind.
    saveContactView.setOnClickListener(null);
    saveContactView = null;
    leaveFootprintView.setOnClickListener(null);
    leaveFootprintView = null;
    showProfileView.setOnClickListener(null);
    showProfileView = null;
    deleteChatView.setOnClickListener(null);
    deleteChatView = null;
  }
}

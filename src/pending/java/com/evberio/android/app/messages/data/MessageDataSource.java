package com.evberio.android.app.messages.data;

import androidx.lifecycle.z_2;
import androidx.paging.C_2;
import androidx.paging.PagingData;

import com.evberio.android.app.messages.data.local.chat.model.ChatPartnerEntity;
import com.evberio.android.app.messages.data.local.chat.model.MessageThreadQuery;
import com.evberio.android.app.messages.data.model.MessageDom;
import com.evberio.android.app.messages.ui.chat.ui.MessageListItem;
import com.evberio.android.app.messages.ui.chatlist.ChatListItem;
import com.evberio.android.app.profile.data.model.ProfileDom;

import e7.g_2;
import e7.y_2;

import java.util.List;

/**
 * Conversation-level actions take the partner's id, while sendMessage and updateMessage take the
 * whole MessageDom.
 */
public interface MessageDataSource {
    e7.a_2 archiveConversation(String partnerId);

    e7.a_2 sendMessage(MessageDom message);

    y_2<MessageDom> observeMessages(String id);

    z_2<List<String>> observeMessageThreads(String id);

    e7.a_2 deleteConversation(String partnerId);

    z_2<Integer> observeUnreadConversations();

    z_2<String> getCurrentUserId();

    e7.n_2<MessageDom> loadMessage(String id);

    y_2<ChatPartnerEntity> getChatPartner(String partnerId);

    e7.a_2 blockPartner(String partnerId);

    e7.a_2 loginChanged(String userId);

    e7.a_2 markAsRead(String partnerId);

    e7.a_2 clearAll();

    e7.a_2 updateMessage(MessageDom message);

    g_2<PagingData<MessageListItem>> getPagedMessages(C_2 pagingConfig, ProfileDom profile);

    e7.a_2 markAllAsRead(List<String> partnerIds);

    e7.a_2 clearCache();

    /**
     * filter is asked, for each MessageThreadQuery, whether that thread is listed. currentUserId
     * is passed as an observable rather than a plain string.
     */
    g_2<PagingData<ChatListItem>> getPagedThreads(C_2 pagingConfig, z7.l_2<? super MessageThreadQuery, Boolean> filter, z_2<String> currentUserId);

    e7.a_2 refresh();

    /**
     * This is the only member that returns a plain value, and it reports the state at the moment
     * of the call.
     */
    boolean isSyncing();

    e7.a_2 reportPartner(String partnerId);
}

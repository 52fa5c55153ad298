/*
 * Declares the messaging operations the chat code relies on. Conversation actions are keyed by
 * partnerId and single-message lookups by messageId. It also has bulk sync, refresh and delete
 * calls, plus paged streams for one chat and for the chat list. PAGE_LENGTH is 300 on both the
 * interface and its Companion.
 */
package com.evberio.android.app.messenger.data;

import L6.l_2;

import androidx.lifecycle.z_2;
import androidx.paging.C_2;
import androidx.paging.PagingData;

import com.evberio.android.app.content.model.profile.ProfileDom;
import com.evberio.android.app.data.message.model.MessageDom;
import com.evberio.android.app.datalocal.message.entities.ChatPartnerEntity;
import com.evberio.android.app.messenger.chat.ChatItem;
import com.evberio.android.app.messenger.chatlist.ChatThread;

import java.util.List;

import r6.a_2;
import r6.g_2;
import r6.n_2;
import r6.y_2;

import messagethread.MessageThreadQuery;

public interface MessageDataSource {

    y_2<ChatPartnerEntity> getChatPartner(String partnerId);

    a_2 syncMessages();

    y_2<MessageDom> observeMessage(String messageId);

    g_2<PagingData<ChatItem>> getChatPagingData(C_2 paging, ProfileDom profileDom);

    a_2 markConversationRead(String partnerId);

    n_2<MessageDom> getMessage(String messageId);

    /**
     * Answers directly with a plain boolean, while every other query returns a wrapped result.
     */
    boolean hasUnreadMessages();

    z_2<String> observeSelectedFolder();

    z_2<List<String>> observeRecipientIds(String id);

    a_2 sendMessage(MessageDom messageDom);

    z_2<Integer> observeUnreadCount();

    a_2 deleteMessage(MessageDom messageDom);

    /**
     * Unlike getChatPagingData, this takes a filter typed over MessageThreadQuery and Boolean,
     * plus a String value next to the paging argument.
     */
    g_2<PagingData<ChatThread>> getChatListPagingData(C_2 paging, l_2<? super MessageThreadQuery, Boolean> filter, z_2<String> query);

    a_2 archiveConversation(String partnerId);

    a_2 deleteConversation(String partnerId);

    a_2 markConversationUnread(String partnerId);

    a_2 deleteAllMessages();

    /**
     * Takes a list of ids, unlike deleteMessage, which takes a whole MessageDom.
     */
    a_2 deleteMessages(List<String> list);

    a_2 reportConversation(String partnerId);

    a_2 refreshMessages();

    a_2 blockConversation(String partnerId);

    /**
     * Points to the single Companion; its constructor is private, so no other instance can be
     * created.
     */
    public static final Companion COMPANION = Companion.$$INSTANCE;

    /**
     * The same value 300 is kept in Companion, so change both together or they will differ.
     */
    public static final int PAGE_LENGTH = 300;

    public static final class Companion {
        public static final int PAGE_LENGTH = 300;
        static final Companion $$INSTANCE = new Companion();

        private Companion() {
        }
    }
}

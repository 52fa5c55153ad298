package com.evberio.android.app.dataremote;

import com.evberio.android.app.content.model.SendMessageResponse;
import com.evberio.android.app.data.message.model.MessageDom;
import com.evberio.android.app.dataremote.message.model.MessageResponse;
import com.evberio.android.app.radar.model.paging.PagedResponse;

import java.util.List;

import reactive.Completable;
import reactive.Single;

/**
 * Message calls against the remote API. Messages are paged by limit and cursor. getConversation
 * and the delete calls only report success or failure.
 */
public interface MessageRemoteDataSource {
    Completable deleteConversation(String conversationId);

    Completable deleteMessage(String messageId);

    Completable deleteMessages(List<String> messageIds);

    Single<PagedResponse<MessageResponse>> fetchMessages(String conversationId, int limit, String cursor);

    Completable getConversation(String conversationId);

    Single<SendMessageResponse> sendMessage(MessageDom messageDom);

    Completable setConversationRead(String conversationId, boolean read);
}

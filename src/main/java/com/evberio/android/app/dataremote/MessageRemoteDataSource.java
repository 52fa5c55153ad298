package com.evberio.android.app.dataremote;

import com.evberio.android.app.core.data.model.PagedResponse;
import com.evberio.android.app.messages.data.model.MessageDom;
import com.evberio.android.app.messages.data.remote.chat.model.MessageResponse;
import com.evberio.android.app.messages.data.remote.chat.model.SendMessageResponse;

import java.util.List;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

/**
 * Message calls against the remote API. Messages are paged by length and cursor. The delete and
 * flag calls only report success or failure.
 */
public interface MessageRemoteDataSource {
    Completable deleteConversation(String chatPartnerId);

    Completable deleteMessage(String messageId);

    Completable markAllAsRead(List<String> messageIds);

    Single<PagedResponse<MessageResponse>> getMessages(String cursor, int length, String modifiedSince);

    Completable reportMessage(String messageId);

    Single<SendMessageResponse> sendMessage(MessageDom messageDom);

    Completable setMessageDormant(String messageId, boolean isDormant);
}

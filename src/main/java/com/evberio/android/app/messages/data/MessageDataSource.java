/*
 * Declares the messaging data operations as reactive contracts: writes and state changes return
 * Completable, single lookups return Single or Maybe, and observed values come back as LiveData.
 * Message and conversation lists are exposed as Flowable streams of PagingData, each built from a
 * caller-supplied PagingConfig. Implementations decide where data lives; callers only subscribe to
 * or observe the returned types.
 */
package com.evberio.android.app.messages.data;

import androidx.lifecycle.LiveData;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;

import com.evberio.android.app.messages.data.local.chat.model.ChatPartnerEntity;
import com.evberio.android.app.messages.data.local.chat.model.MessageThreadQuery;
import com.evberio.android.app.messages.data.model.MessageDom;
import com.evberio.android.app.messages.ui.chat.ui.MessageListItem;
import com.evberio.android.app.messages.ui.chatlist.ChatListItem;
import com.evberio.android.app.profile.data.model.ProfileDom;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Conversation-level actions take the partner's id, while deleteMessage and updateMessage take the
 * whole MessageDom.
 */
public interface MessageDataSource {
    Completable archiveConversation(String partnerId);

    Completable deleteMessage(MessageDom message);

    /**
     * Returns a Maybe, so callers must handle completion without a MessageDom as well as success
     * and error.
     */
    Maybe<MessageDom> observeMessages(String id);

    LiveData<List<String>> observeMessageThreads(String id);

    Completable deleteConversation(String partnerId);

    LiveData<Integer> getUnreadCount();

    LiveData<String> getCurrentUserId();

    Single<MessageDom> getMessage(String id);

    Single<ChatPartnerEntity> getChatPartner(String partnerId);

    Completable blockPartner(String partnerId);

    Completable unblockPartner(String partnerId);

    Completable markAsRead(String partnerId);

    Completable clearAll();

    Completable updateMessage(MessageDom message);

    /**
     * The ProfileDom is passed in alongside the paging setup, so the page source depends on the
     * profile given here rather than on stored state.
     */
    Flowable<PagingData<MessageListItem>> getPagedMessages(PagingConfig pagingConfig, ProfileDom profile);

    /**
     * Takes a list of partner ids, where markAsRead takes only one.
     */
    Completable markAllAsRead(List<String> partnerIds);

    Completable clearCache();

    /**
     * filter is asked, for each MessageThreadQuery, whether that thread is listed. The search text
     * is passed as an observable rather than a plain string.
     */
    Flowable<PagingData<ChatListItem>> getPagedThreads(PagingConfig pagingConfig, Function1<? super MessageThreadQuery, ? extends Boolean> filter, LiveData<String> searchText);

    Completable refresh();

    /**
     * The only member answering synchronously; every other member returns a Completable, Single,
     * Maybe, Flowable or LiveData.
     */
    boolean isSyncing();

    Completable reportPartner(String partnerId);
}

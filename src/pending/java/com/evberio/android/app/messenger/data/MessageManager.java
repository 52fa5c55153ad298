/*
 * Coordinates message and missed-call work between remote sources, the local database and the
 * content resolver. Remote requests run on the io scheduler and deliver their results on the main
 * thread. Each subscription is kept in one shared disposable field, so starting a new request
 * overwrites the handle of the previous one. Missed calls are loaded page by page from the saved
 * last-update timestamp, stored as missed-call messages, and followed by a profile fetch for the
 * other users. Local removals after a remote delete, the last missed-call page and every error end
 * by notifying the thread, message and unread URIs.
 */
package com.evberio.android.app.messenger.data;

import account.AccountProvider;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.evberio.android.app.R;
import com.evberio.android.app.content.model.PRAccount;
import com.evberio.android.app.content.model.profile.ProfileDom;
import com.evberio.android.app.content.provider.EvbeRioDB;
import com.evberio.android.app.content.provider.EvbeRioProvider;
import com.evberio.android.app.data.message.model.MessageAttachmentDom;
import com.evberio.android.app.data.message.model.MessageDom;
import com.evberio.android.app.profile.model.ProfileDataSource;
import com.evberio.android.app.radar.model.paging.LoadedPage;
import com.evberio.android.app.utils.DateUtils2;
import com.evberio.android.app.utils.MessageSerializer;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import schedulers.AndroidSchedulers;

import store.MessageStore;

import reactive.ObservableRequest;

import reactive.SingleRequest;

import response.ResponseHandler;

import remote.MessageRemoteDataSource;

import database.DatabaseHolder;

/**
 * Manages message requests and actions (delete and insert messages, handle responses)
 */
public class MessageManager {
    /**
     * Holds only the most recently started subscription, because each subscribe method assigns it,
     * so disposeSubscription acts on that latest one alone.
     */
    private Disposable disposable;

    private final ContentResolver mContentResolver;
    private final AccountProvider accountProvider;
    private final MissedCallsDataSource missedCallsRepository;
    private final ResponseHandler responseHandler;
    private final DatabaseHolder dbInstanceHolder;
    private final MessageRemoteDataSource messageRemoteDataSource;
    private final ProfileDataSource profileDataSource;
    /**
     * Holds the time taken when a missed-call load starts. It is written to the account settings
     * once a page arrives, and the next load begins from that setting.
     */
    private String lastMissedCallUpdate;

    public MessageManager(ContentResolver contentResolver,
                          AccountProvider accountProvider,
                          MissedCallsDataSource missedCallsRepository,
                          ResponseHandler responseHandler,
                          DatabaseHolder dbInstanceHolder,
                          MessageRemoteDataSource messageRemoteDataSource,
                          ProfileDataSource profileDataSource) {
        this.mContentResolver = contentResolver;
        this.accountProvider = accountProvider;
        this.missedCallsRepository = missedCallsRepository;
        this.responseHandler = responseHandler;
        this.dbInstanceHolder = dbInstanceHolder;
        this.messageRemoteDataSource = messageRemoteDataSource;
        this.profileDataSource = profileDataSource;
    }

    /**
     * Runs a missed-call page request and hands each page to onMissedCallsLoaded. loadNextPage
     * reuses this method, so paging continues through the same callback.
     */
    private void subscribeMissedCalls(ObservableRequest<LoadedPage<VideoCallResponse>> request) {
        disposable =
                request
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onMissedCallsLoaded, this::handleError);
    }

    /**
     * Fire and forget: the fetch runs on io, completion and errors are both ignored, and the
     * returned disposable is not stored.
     */
    private void fetchProfiles(List<String> ids) {
        profileDataSource
                .fetchProfiles(ids)
                        .subscribeOn(Schedulers.io())
                        .subscribe(() -> { }, t -> { });
    }

    /**
     * Once the remote delete succeeds, the message is removed locally under the same id. A failure
     * goes to handleSendError instead.
     */
    private void subscribeMessageSync(SingleRequest observable, String messageId) {
        disposable =
                observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> removeMessageAsync(messageId),
                                this::handleSendError);
    }

    /**
     * Deletes the messages under the id, also deletes the chat once hasMessages reports none left,
     * then notifies observers so that lists reload.
     */
    private void removeMessageLocally(String messageId) {
        EvbeRioDB db = dbInstanceHolder.getDatabase();
        db.deleteMessages(messageId);
        if (!db.hasMessages(messageId)) {
            db.deleteChat(messageId);
        }
        notifyChanges();
    }

    private void subscribeSingle(SingleRequest observable) {
        disposable =
                observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::disposeSubscription, this::handleError);
    }

    /**
     * Disposes whatever handle the shared field holds. The field is null before the first
     * subscription, so the check avoids a failure then.
     */
    private void disposeSubscription() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    private void subscribeLoad(SingleRequest request) {
        disposable = request
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::disposeSubscription, this::handleError);
    }

    /**
     * Notifies observers about changes of the data.
     */
    private void notifyChanges() {
        // A null observer means no observer is skipped, so every observer of each of the three
        // URIs is told to reload.
        mContentResolver.notifyChange(EvbeRioProvider.ProviderUris.THREADS_URI, null);
        mContentResolver.notifyChange(EvbeRioProvider.ProviderUris.MESSAGES_URI, null);
        mContentResolver.notifyChange(EvbeRioProvider.ProviderUris.UNREAD_URI, null);
    }

    /**
     *
     * @param userId1 id of one of the users of the chat.
     * @param userId2 id of the other user of the chat.
     *
     */
    public void loadProfiles(String userId1, String userId2) {
        // Capacity 2 fits the two ids. The result of the fetch is not passed back to the caller.
        List<String> ids = new ArrayList<>(2);
        ids.add(userId1);
        ids.add(userId2);
        fetchProfiles(ids);
    }

    /**
     * Resets missed calls, marks all messages as read and starts to load missed calls.
     */
    public void syncAll() {
        // Runs in order: reset missed-call state through an insert on the unsent URI, mark all
        // messages read, then start the asynchronous missed-call load.
        resetMissedCalls();
        markAllRead();
        refreshMissedCalls();
    }

    private void saveLastMissedCallUpdate() {
        // Skips the save when no load has started yet or when there is no account.
        if (lastMissedCallUpdate == null || accountProvider.getAccount() == null) {
            return;
        }

        accountProvider.getAccount().getSettings().setLastMissedCallUpdate(lastMissedCallUpdate);
    }

    /**
     * Loads the missed calls of the current account, if video chat is enabled.
     */
    public void refreshMissedCalls() {
        PRAccount account = accountProvider.getAccount();
        if (account != null && account.isVideoChatEnabled()) {
            // Loads from the timestamp stored in the settings, then records the current time. The
            // new value reaches the settings only after a page arrives, in
            // saveLastMissedCallUpdate.
            subscribeMissedCalls(missedCallsRepository.loadMissedCalls(account.getSettings().getLastMissedCallUpdate()));
            lastMissedCallUpdate = DateUtils2.currentTimestamp();
        }
    }

    /**
     * Deletes the given message locally and, for a missed call, also remotely.
     *
     * @param message The message to delete.
     */
    public void deleteMessage(MessageDom message) {
        // The local delete happens for every message. The remote delete happens only for a missed
        // call, and only with an account that has video chat enabled.
        MessageStore.deleteMessage(mContentResolver, message);

        if (!message.isMissedCall()) {
            return;
        }

        if (accountProvider.getAccount() != null) {
            if (accountProvider.getAccount().isVideoChatEnabled()) {
                subscribeSingle(missedCallsRepository.deleteMissedCall(message.getId()));
            }
        }
    }

    public void syncMessage(String id) {
        // Starts the remote delete whatever the account state, and the local removal follows in
        // its success callback.
        subscribeMessageSync(messageRemoteDataSource.deleteMessage(id), id);

        if (accountProvider.getAccount() == null) {
            return;
        }

        // Passes the same id to deleteMissedCallsForUser, and this second request replaces the
        // shared disposable.
        if (accountProvider.getAccount().isVideoChatEnabled()) {
            subscribeSingle(missedCallsRepository.deleteMissedCallsForUser(id));
        }
    }

    /**
     * Reports the error with a generic internal-error string, notifies observers so lists reload
     * from local data, and disposes the shared subscription.
     */
    public void handleSendError(Throwable error) {
        responseHandler.handleError(error, R.string.error_unknown_internal);
        notifyChanges();
        disposeSubscription();
    }

    /**
     * Takes the same steps as handleSendError and serves as the error callback for the
     * missed-call, single and load subscriptions.
     */
    public void handleError(Throwable error) {
        responseHandler.handleError(error, R.string.error_unknown_internal);
        notifyChanges();
        disposeSubscription();
    }

    private void onDeleteError(Throwable t) {
        disposeSubscription();
    }

    /**
     * Disposes the finished request first, then stores one message for each missed call in the
     * page. Nothing is stored when the page has no items or there is no current profile, but the
     * timestamp is still saved.
     */
    void onMissedCallsLoaded(LoadedPage<VideoCallResponse> page) {
        disposeSubscription();
        boolean notifyAboutNewCalls = false;

        Set<String> usersWithMissedCalls = new HashSet<>();

        List<VideoCallResponse> missedCalls = page.getItems();

        String currentUserId = null;
        if (accountProvider.getCurrentProfile() != null) {
            currentUserId = accountProvider.getCurrentProfile().getId();
        }

        if (missedCalls != null && currentUserId != null) {
            for (VideoCallResponse call : missedCalls) {
                if (call.isMissed()) {
                    notifyAboutNewCalls = true;

                    // The call's direction comes from the sender id. A call from the current
                    // profile is stored as SENT under the receiver, and any other call is stored
                    // as RECEIVED under the sender.
                    boolean isSentMessage = call.getSenderId().equals(currentUserId);
                    insertMissedCallMessage(call.getId(),
                            call.getSenderId(),
                            call.getReceiverId(),
                            call.getTimestamp(),
                            isSentMessage);

                    // The set removes duplicates, so three missed calls from the same user produce
                    // a single id to fetch.
                    String users = isSentMessage ? call.getReceiverId() : call.getSenderId();
                    usersWithMissedCalls.add(users);
                }
            }
        }

        saveLastMissedCallUpdate();

        // Paging and the final notify happen only if this page held at least one missed call. A
        // page with none stops the chain even when it has an after cursor.
        if (notifyAboutNewCalls) {
            fetchProfiles(new ArrayList<String>(usersWithMissedCalls));

            // A non-null after cursor requests the next page, which comes back through this
            // method. Observers are notified only on the last page.
            if (page.getCursors() != null && page.getCursors().after != null) {
                loadNextPage(page.getCursors().after);
            } else {
                notifyChanges();
            }

        }
    }

    private void loadNextPage(String nextCursor) {
        subscribeMissedCalls(missedCallsRepository.loadMissedCallsPage(nextCursor));
    }

    private void insertMissedCallMessage(String missedCallId,
                                         String senderId,
                                         String receiverId,
                                         String timestamp,
                                         boolean isSendMessage) {
        MessageDom.TransmissionStatus status = isSendMessage
                ? MessageDom.TransmissionStatus.SENT
                : MessageDom.TransmissionStatus.RECEIVED;

        // The message is keyed by the call id, has empty text and a single MissedCall attachment,
        // and its profile is the other party of the call.
        MessageDom missedCallMessage =
                new MessageDom(missedCallId,
                        isSendMessage ? ProfileDom.Companion.fromId(receiverId) : ProfileDom.Companion.fromId(senderId), "",
                        timestamp,
                        status,
                        false,
                        !isSendMessage,
                        Collections.<MessageAttachmentDom>singletonList(new MessageAttachmentDom.MissedCall()));

        // Writes directly to the database without notifying. onMissedCallsLoaded sends the
        // notification after the last page.
        dbInstanceHolder.getDatabase().insertMessage(missedCallMessage);
    }

    public void insertMessage(MessageDom message) {
        ContentValues values = new ContentValues();
        // The message is stored as serialized bytes under CONTENT_KEY_MESSAGE.
        // notifyMessageInserted sends the same payload to the messages URI instead of the drafts
        // URI.
        values.put("CONTENT_KEY_MESSAGE", serializeMessage(message));
        mContentResolver.insert(EvbeRioProvider.ProviderUris.DRAFTS_URI, values);
    }

    public void notifyMessageInserted(MessageDom message) {
        ContentValues values = new ContentValues();
        values.put("CONTENT_KEY_MESSAGE", serializeMessage(message));
        mContentResolver.insert(EvbeRioProvider.ProviderUris.MESSAGES_URI, values);
    }

    /**
     * Declares throws Throwable so that it fits as the success action lambda in
     * subscribeMessageSync.
     */
    private void removeMessageAsync (String returnedId) throws Throwable{
        removeMessageLocally(returnedId);
    }

    private void resetMissedCalls() {
        // Inserts null values on the unsent URI, and the provider decides what this resets.
        mContentResolver.insert(EvbeRioProvider.ProviderUris.UNSENT_URI, null);
    }

    public void loadMissedCallsFor(String userId) {
        // On success this only disposes the subscription, so the loaded data is not handled here.
        subscribeLoad(missedCallsRepository.loadMissedCallsFor(userId));
    }

    /**
     * Marks all messages as read.
     */
    public void markAllRead() {
        mContentResolver.update(EvbeRioProvider.ProviderUris.MESSAGES_URI, null, null, null);
    }

    public void deleteMessagesForUser(String userId) {
        // The selection is the literal SELECTION_USER key with the user id as its only argument,
        // and the drafts provider resolves it.
        mContentResolver.delete(EvbeRioProvider.ProviderUris.DRAFTS_URI,
                "SELECTION_USER",
                new String[]{userId});
    }

    public void setMessageRead(MessageDom message,
                               boolean markRead) {
        MessageStore.setMessageRead(mContentResolver,
                message,
                markRead);
    }

    /**
     * The selection is the literal SELECTION_USER_UNREAD key with the user id as argument, and no
     * values are passed, so the provider decides the change.
     */
    public void markUserMessagesUnread(String userId) {
        mContentResolver.update(EvbeRioProvider.ProviderUris.MESSAGES_URI,
                null,
                "SELECTION_USER_UNREAD",
                new String[]{userId});
    }

    byte[] serializeMessage(MessageDom message) {
        // Produces the byte payload that insertMessage and notifyMessageInserted put under
        // CONTENT_KEY_MESSAGE.
        return MessageSerializer.serialize(message);
    }

    public void updateMessage(MessageDom message) {
        MessageStore.updateMessage(mContentResolver, message);
    }
}

/*
 * Dagger module that builds one video chat screen's presenter and tracker from values captured at
 * construction. The constructor stores the view, call data and collaborators, and createPresenter
 * passes all of them to a new VideoChatPresenter. The account, message and config provider methods
 * read from the application instance on every call rather than from the stored fields.
 * createTracker wraps the application's analytics manager in a new VideoChatTracker each time.
 */
package com.evberio.android.app.videochat.presentation;

import com.evberio.android.app.core.EvbeRioApplication;
import com.evberio.android.app.profile.data.model.ProfileDom;
import app.account.AccountDataSource;
import com.evberio.android.app.core.remote_config.RemoteConfig;
import com.evberio.android.app.messages.data.MessageDataSource;
import com.evberio.android.app.videochat.VideoCallUtils;
import com.evberio.android.app.videochat.data.SdpMessage;
import com.evberio.android.app.videochat.utils.EglBaseHolder;

import app.account.db.AccountProvider;

import tracking.VideoChatTracker;

import dagger.Module;
import dagger.Provides;

import org.webrtc.EglBase;

@Module
public class VideoChatModule {
    private final VideoChatContract.View mView;
    private final VideoChatTracker mTracker;
    private final EglBase mBase;
    private final ProfileDom mChatPartner;
    private final SdpMessage mMessage;
    private final ProfileDom mUser;
    private final boolean mIsRetry;
    private final AccountProvider mAccountProvider;
    private final RemoteConfig remoteConfig;
    private final VideoCallUtils videoCallUtils;
    private final MessageDataSource messageDataSource;

    public VideoChatModule(VideoChatContract.View view, RemoteConfig remoteConfig, VideoChatTracker tracker, ProfileDom chatPartner, SdpMessage message, ProfileDom user, boolean isRetry, AccountProvider accountProvider, VideoCallUtils videoCallUtils, MessageDataSource messageDataSource) {
        this.mView = view;
        this.remoteConfig = remoteConfig;
        this.mTracker = tracker;
        // The EGL base is not a parameter; it comes from EglBaseHolder when the module is built
        // and is the one the presenter later releases or replaces.
        this.mBase = EglBaseHolder.getOrCreateBase();
        this.mChatPartner = chatPartner;
        this.mMessage = message;
        this.mUser = user;
        this.mIsRetry = isRetry;
        this.mAccountProvider = accountProvider;
        this.videoCallUtils = videoCallUtils;
        this.messageDataSource = messageDataSource;
    }

    @Provides
    public AccountProvider getAccountProvider() {
        // Unwraps the application's account provider holder with get() on every call.
        return EvbeRioApplication.getInstance().getAccountProvider().get();
    }

    @Provides
    public AccountDataSource getAccountDataSource() {
        return EvbeRioApplication.getInstance().getAccountDataSource();
    }

    @Provides
    public MessageDataSource getMessageDataSource() {
        return EvbeRioApplication.getInstance().getMessagesDataSource().get();
    }

    @Provides
    public RemoteConfig getRemoteConfig() {
        return EvbeRioApplication.getInstance().getRemoteConfig();
    }

    @Provides
    public VideoChatContract.Presenter createPresenter() {
        // Each call builds a new presenter, but every presenter from one module shares the same
        // view, EGL base and call data stored above.
        return new VideoChatPresenter(mView, remoteConfig, mBase, mTracker, mMessage, mChatPartner, mUser, mIsRetry, mAccountProvider, videoCallUtils, messageDataSource);
    }

    @Provides
    public VideoChatTracker createTracker() {
        return new VideoChatTracker(EvbeRioApplication.getInstance().getAnalyticsManager().get());
    }
}

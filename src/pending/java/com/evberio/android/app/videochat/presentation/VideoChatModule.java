package com.evberio.android.app.videochat.presentation;

import com.evberio.android.app.EvbeRioApplication;
import com.evberio.android.app.content.model.profile.ProfileDom;
import com.evberio.android.app.datasources.account.AccountDataSource;
import com.evberio.android.app.firebase.RemoteConfig;
import com.evberio.android.app.messenger.data.MessageDataSource;
import com.evberio.android.app.videochat.VideoCallUtils;
import com.evberio.android.app.videochat.data.SdpMessage;
import com.evberio.android.app.videochat.utils.EglBaseHolder;

import account.AccountProvider;

import tracking.VideoChatTracker;

import org.webrtc.EglBase;

/**
 * Holds the arguments of one call and builds the presenter from them. The EglBase is taken from
 * EglBaseHolder once, at construction, and handed to every presenter this module creates.
 */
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
        this.mBase = EglBaseHolder.get();
        this.mChatPartner = chatPartner;
        this.mMessage = message;
        this.mUser = user;
        this.mIsRetry = isRetry;
        this.mAccountProvider = accountProvider;
        this.videoCallUtils = videoCallUtils;
        this.messageDataSource = messageDataSource;
    }

    /**
     * These getters read from the application instance on every call, not from the values passed
     * to the constructor.
     */
    public AccountProvider getAccountProvider() {
        return EvbeRioApplication.getInstance().accountProviderProvider.get();
    }

    public AccountDataSource getAccountDataSource() {
        return EvbeRioApplication.getInstance().getAccountDataSource();
    }

    public MessageDataSource getMessageDataSource() {
        return (MessageDataSource) EvbeRioApplication.getInstance().getMessageDataSourceProvider().get();
    }

    public RemoteConfig getRemoteConfig() {
        return EvbeRioApplication.getInstance().remoteConfig;
    }

    /**
     * Each call builds a new presenter, and all of them share this module's view, EglBase and call
     * data.
     */
    public VideoChatContract.Presenter createPresenter() {
        return new VideoChatPresenter(mView, remoteConfig, mBase, mTracker, mMessage, mChatPartner, mUser, mIsRetry, mAccountProvider, videoCallUtils, messageDataSource);
    }

    /**
     * Wraps the application's tracker provider anew on each call, separate from the tracker given
     * to the constructor.
     */
    public VideoChatTracker createTracker() {
        return new VideoChatTracker(EvbeRioApplication.instance.trackerProvider.get());
    }
}
